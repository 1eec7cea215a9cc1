/*
 * A table column that can head sub-columns: TreeFormTable draws its title over theirs, and when it
 * has any, each row's cells come from them instead of from the column itself.
 */
package com.cs.core.web.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.click.Context;
import org.apache.click.control.Column;
import org.apache.click.control.Table;
import org.apache.click.util.HtmlStringBuffer;

/**
 * A column that may head sub-columns: its title stands over theirs (see TreeFormTable) and each
 * row gets a cell per sub-column.
 */
public class TreeColumn extends Column {

	private static final long serialVersionUID = 1L;

	private List<Column> subColumns = new ArrayList<Column>();

	public TreeColumn(String name, String title) {
		super(name, title);
	}

	public TreeColumn(String name, String title, List<Column> subColumns) {
		this(name, title);
		this.subColumns = subColumns;
	}

	public List<Column> getSubColumns() {
		return subColumns;
	}

	/** One-line cells do not wrap. */
	public void setUseOneLine(boolean useOneLine) {
		String whiteSpace = useOneLine ? "nowrap" : null;
		setHeaderStyle("white-space", whiteSpace);
		setDataStyle("white-space", whiteSpace);
	}

	/**
	 * Sub-columns render cells and headers for the same table, so they are attached whenever this
	 * column is.
	 */
	@Override
	public void setTable(Table table) {
		super.setTable(table);
		for (Column column : subColumns) {
			column.setTable(table);
		}
	}

	/**
	 * Without sub-columns the column renders its own cell; with them it renders only theirs, one
	 * each, matching the second header row.
	 */
	@Override
	public void renderTableData(Object row, HtmlStringBuffer buffer, Context context, int rowIndex) {
		if (subColumns.isEmpty()) {
			super.renderTableData(row, buffer, context, rowIndex);
		}
		for (Column column : subColumns) {
			column.renderTableData(row, buffer, context, rowIndex);
		}
	}
}
