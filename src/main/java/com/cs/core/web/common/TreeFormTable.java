/*
 * Renders a two-row FormTable header when any column is a TreeColumn with sub-columns: the first
 * row holds every column, the second the sub-columns' titles in their parents' order.
 */
package com.cs.core.web.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.click.control.Column;
import org.apache.click.control.Form;
import org.apache.click.extras.control.FormTable;
import org.apache.click.util.HtmlStringBuffer;

/**
 * A FormTable whose TreeColumns head their sub-columns: a second header row holds the
 * sub-columns' titles.
 */
public class TreeFormTable extends FormTable {

	private static final long serialVersionUID = 1L;

	public TreeFormTable(String name, Form form) {
		super(name, form);
	}

	public TreeFormTable(String name) {
		super(name);
	}

	@Override
	protected void renderHeaderRow(HtmlStringBuffer buffer) {
		List<Column> subColumns = new ArrayList<Column>();
		for (Column column : getColumnList()) {
			if (column instanceof TreeColumn) {
				subColumns.addAll(((TreeColumn) column).getSubColumns());
			}
		}
		if (subColumns.isEmpty()) {
			super.renderHeaderRow(buffer);
			return;
		}
		buffer.append("<thead>\n<tr>\n");
		for (Column column : getColumnList()) {
			// A tree column spans as many columns as it has sub-columns, e.g. colspan 3 for three;
			// any other column, or a tree column without sub-columns, spans both rows with rowspan
			// 2.
			int span = column instanceof TreeColumn ? ((TreeColumn) column).getSubColumns().size() : 0;
			String spanName = span == 0 ? "rowspan" : "colspan";
			column.setAttribute(spanName, String.valueOf(span == 0 ? 2 : span));
			column.renderTableHeader(buffer, getContext());
			// The span is cleared right after, so it is set only while the header cell renders.
			column.setAttribute(spanName, null);
		}
		buffer.append("</tr>\n<tr>\n");
		for (Column column : subColumns) {
			column.renderTableHeader(buffer, getContext());
		}
		buffer.append("</tr></thead>\n");
	}
}
