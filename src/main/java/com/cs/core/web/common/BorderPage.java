package com.cs.core.web.common;

import java.util.Locale;

import org.apache.click.Page;

/**
 * Base of the application's pages: renders them inside the border template.
 */
public class BorderPage extends Page {

	private static final long serialVersionUID = 1L;

	public Locale locale = getContext().getLocale();

	public String title;

	@Override
	public String getTemplate() {
		return "/border-template.htm";
	}

	/**
	 * Opens the setup page that follows the given one; null opens the first. One page holds the
	 * settings of every enabled setup page, so each step leads there.
	 */
	public void showNextPage(String currentPage) {
		setRedirect("/reconfigure-settings.htm");
	}
}
