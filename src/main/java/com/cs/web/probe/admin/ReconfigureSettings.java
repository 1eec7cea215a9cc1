/*
 * Builds one form from the settings of every setup page that PageNavigator reports enabled,
 * prefilled from GlobalProperties. On a valid save it writes every field back, adds a random UUID
 * when none is stored, saves and redirects to Status2.
 */
package com.cs.web.probe.admin;

import com.cs.core.i18n.AppMessages;
import com.cs.core.web.common.BorderPage;
import com.cs.core.web.navigation.PageNavigator;

import java.io.IOException;
import java.util.UUID;

import org.apache.click.control.Field;
import org.apache.click.control.Form;
import org.apache.click.control.Option;
import org.apache.click.control.PasswordField;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;

import unnamed.CommonUtils;
import unnamed.GlobalProperties;

/**
 * Enters and changes the global settings of every enabled setup page, stored in global.properties;
 * UUID is given a value when it has none.
 */
public class ReconfigureSettings extends BorderPage {

	private static final long serialVersionUID = 1L;

	/** Each setup page and the settings it holds; the FTP proxy is optional. */
	private static final String[][] SETUP_PAGES = {
			{ "createUser", "LoginUser", "LoginPassword" },
			{ "basicInfo", "CustomerName", "AdminName", "AdminEmail", "TechName", "TechEmail" },
			{ "ftpInfo", "FtpMethod", "FtpServer", "FtpPort", "FtpUser", "FtpPassword", "FtpProxyServer", "FtpProxyPort" },
			{ "dataCollectionInfo", "DataCollectionEndTime" },
			{ "getTimeZone", "TimeZone" } };

	public Form form = new Form("form");

	private GlobalProperties settings;

	public ReconfigureSettings() {
		title = AppMessages.get(locale, "PADUD_RECONFIGURE");
	}

	@Override
	public void onInit() {
		try {
			settings = GlobalProperties.getInstance();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (String[] page : SETUP_PAGES) {
			// A disabled page adds no fields, so its stored settings stay untouched on save.
			if (!PageNavigator.isPageEnabled(page[0])) {
				continue;
			}
			for (int i = 1; i < page.length; i++) {
				String name = page[i];
				// The label key is the prefix plus the upper-cased name, e.g. PADUL_FTPSERVER for
				// FtpServer.
				String label = AppMessages.generateKeyAndReplace(locale, "PADUL_", name);
				Field field;
				// FtpMethod offers FTP or FTPS and TimeZone every Java zone id; the empty first
				// option with required set forces a choice.
				if ("FtpMethod".equals(name) || "TimeZone".equals(name)) {
					Select select = new Select(name, label, true);
					select.add(Option.EMPTY_OPTION);
					select.addAll("FtpMethod".equals(name) ? new String[] { "FTP", "FTPS" } : java.util.TimeZone.getAvailableIDs());
					field = select;
				} else if (name.endsWith("Password")) {
					field = new PasswordField(name, label, true);
				} else {
					// Only FtpProxyServer and FtpProxyPort may be left empty.
					field = new TextField(name, label, !name.startsWith("FtpProxy"));
				}
				field.setValue(settings.getProperty(name));
				form.add(field);
			}
		}
		form.add(new Submit("save", AppMessages.get(locale, "PADUL_SAVE"), this, "onSave"));
	}

	public boolean onSave() throws IOException {
		if (!form.isValid()) {
			return true;
		}
		for (Field field : form.getFieldList()) {
			// The form's own hidden name field is no setting and is skipped.
			if (!Form.FORM_NAME.equals(field.getName())) {
				settings.setProperty(field.getName(), field.getValue());
			}
		}
		// A UUID is created only once; later saves keep the stored one.
		if (CommonUtils.isEmpty(settings.getProperty("UUID"))) {
			settings.setProperty("UUID", UUID.randomUUID().toString());
		}
		settings.save();
		setRedirect(Status2.class);
		return false;
	}
}
