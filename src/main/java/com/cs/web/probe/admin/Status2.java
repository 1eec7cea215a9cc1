/*
 * Renders a probe administration page that shows a probe status table and an FTP upload table, and
 * that starts, stops and deletes probes. The constructor reads FTP and time-zone settings from the
 * global properties, and marks each configured probe "Running" or "Stopped" from the
 * ProbeController. It then builds the probe table and joins any buffered messages into "msg2".
 * onInit adds the FTP table and the extra buttons only when configuration is complete. onRender
 * fills the probe table from ProbeStats in the registry. The action links carry
 * "encodedFileName!action" values, which onStartStopProbe and onDeleteProbe split and pass to the
 * controller.
 */
package com.cs.web.probe.admin;

import com.cs.core.AppProperties;
import com.cs.core.i18n.AppMessages;
import com.cs.core.probe.conf.ProbeConfig;
import com.cs.core.probe.conf.ProbeConfigDef;
import com.cs.core.probe.conf.ProbeConfigPropertyDef;
import com.cs.core.web.common.BorderPage;
import com.cs.core.web.common.TreeColumn;
import com.cs.core.web.common.TreeFormTable;
import com.cs.probe.ProbeController;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.click.ActionListener;
import org.apache.click.Context;
import org.apache.click.Control;
import org.apache.click.control.AbstractLink;
import org.apache.click.control.ActionLink;
import org.apache.click.control.Column;
import org.apache.click.control.Decorator;
import org.apache.click.control.Form;
import org.apache.click.control.Submit;
import org.apache.click.control.Table;
import org.apache.click.element.CssImport;
import org.apache.click.extras.control.LinkDecorator;
import org.apache.click.extras.control.TableInlinePaginator;
import org.apache.click.util.HtmlStringBuffer;
import org.apache.commons.codec.binary.Base64;

import unnamed.CommonUtils;
import unnamed.FtpUploader;
import unnamed.GlobalProperties;
import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.Message;
import unnamed.MessageBuffer;
import unnamed.ProbeStats;
import unnamed.ProbeStatsRegistry;
import unnamed.TimeZoneUtils;

public class Status2 extends BorderPage {

	private static final long serialVersionUID = 1L;

	/**
	 * Defaults to true and is overwritten in onInit. onRender and onReconfigureClicked read it
	 * later in the same request, so a failed configuration check stops the probe rows from being
	 * built.
	 */
	public boolean isConfigurationComplete = true;

	/**
	 * Holds message text for the page, written only through setMsg. The constructor and the
	 * handlers publish their messages under the model key "msg2" instead.
	 */
	public String msg2;

	// Probe Status
	public final String RUNNING = AppMessages.get(locale, "PADUL_RUNNING");

	/**
	 * The status labels are localized at construction. Rows store these same strings, and the
	 * status decorator compares against them case-insensitively, so a row value and its label must
	 * come from the same locale.
	 */
	public final String STOPPED = AppMessages.get(locale, "PADUL_STOPPED");

	public final String ERROR = AppMessages.get(locale, "PADUL_ERROR");

	public final String PROCESSING_DELAY = AppMessages.get(locale, "PADUL_PROCESSING_DELAY");

	public final String STOPPING = AppMessages.get(locale, "PADUL_STOPPING");

	public final String MONITORING_STOPPED = AppMessages.get(locale, "PADUL_MONITORING_STOPPED");

	/**
	 * Row-map key whose value is "targetRemoved" when the probe's stats report the target as
	 * unavailable, otherwise "". Both table decorators read it.
	 */
	public static final String MONITORING_STATUS = "Monitoring Status";

	// Ftp Status
	public final String CONNECTED = AppMessages.get(locale, "PADUL_CONNECTED");

	/**
	 * The FTP status decorator shows this label for any row status that does not match CONNECTED,
	 * including null.
	 */
	public final String NOT_CONNECTED = AppMessages.get(locale, "PADUL_NOT_CONNECTED");

	/**
	 * The colour names are written straight into the font colour attribute of the decorated status
	 * cells.
	 */
	public final String RED = "red";

	public final String GREEN = "green";

	public final String GRAY = "gray";

	public final String ORANGE = "orange";

	public final String BLACK = "black";

	/**
	 * Serves as both the form name and the row-map key of the status column in the probe table and
	 * in the FTP table.
	 */
	public final String STATUS = "status";

	/**
	 * Holds the buttons, the probe table and the FTP table. It is added to the page only in
	 * onInit, after the constructor has already placed the probe table in it.
	 */
	private Form form = new Form(STATUS);

	/**
	 * Its handler onViewProbe only returns true. The useful behaviour is the client-side
	 * showProbeData call that the name decorator attaches to each row.
	 */
	public ActionLink viewLink = new ActionLink(AppMessages.get(locale, "PADUL_VIEW"), this, "onViewProbe");

	/**
	 * A single link object renders on every row. Its label switches between start and stop per
	 * row, and its value is taken from the row's actionData, such as "net_01.properties!stop".
	 */
	public ActionLink startLink = new ActionLink(AppMessages.get(locale, "PADUL_START"), this, "onStartStopProbe");

	public ActionLink editLink = new ActionLink(AppMessages.get(locale, "PADUL_EDIT"), this, "onEditProbe");

	public ActionLink delLink = new ActionLink(AppMessages.get(locale, "PADUL_DELETE"), this, "onDeleteProbe");

	/**
	 * Built by addProbeTable in the constructor. Its rows are set only in onRender, once
	 * configuration is known to be complete.
	 */
	public TreeFormTable probeTable = null;

	/**
	 * Forwards to this page again, so every field is rebuilt from current data.
	 */
	private Submit refresh = new Submit("refresh", AppMessages.get(locale, "PADUL_REFRESH"), this, "onRefreshClicked");

	private Submit reconfigure = new Submit("reconfigure", AppMessages.get(locale, "PADUL_RECONFIGURE"), this,
			"onReconfigureClicked");

	private Submit addProbe = new Submit("addProbe", AppMessages.get(locale, "PADUL_ADD_PROBE"), this,
			"onAddProbeClicked");

	/**
	 * Loaded once per page instance in the constructor. Each entry gets a "Status" property, and
	 * onDeleteProbe removes the deleted entry so the later render no longer lists it.
	 */
	public List<ProbeConfig> probes;

	public List<ProbeConfigDef> supportedProbes;

	/**
	 * Maps each supported probe type to a list of single-entry maps. Each entry is keyed by the
	 * localized display name of the type's first property and holds the probe. A type with no
	 * configured probe keeps a null value.
	 */
	public HashMap<String, List<HashMap<String, ProbeConfig>>> tableMap = new HashMap<String, List<HashMap<String, ProbeConfig>>>();

	public HashMap<String, ProbeConfig> hash;

	public String val;

	public Status2 myself = this;

	/**
	 * Registry of configuration and performance ProbeStats, looked up by probe name when rows are
	 * built.
	 */
	public ProbeStatsRegistry alert = ProbeStatsRegistry.getInstance();

	public FtpUploader ftpStats = FtpUploader.getInstance();

	private ProbeController probeController;

	/**
	 * Stays null when reading the global properties throws IOException. The edit decorator checks
	 * for this before it consults the data collection end time.
	 */
	private GlobalProperties globalConfig;

	public String currentDateTime;

	public String timezone;

	/**
	 * Stays empty unless DataCollectionEndTime is set and parses. It is then reformatted in the
	 * user's zone.
	 */
	public String endDateTimeStr = "";
	public String timeZone = AppMessages.get(locale, "PADUL_TIME_ZONE");
	public String currentTime = AppMessages.get(locale, "PADUL_CURRENTTIME");
	public String dataCollectionEndTime = AppMessages.get(locale, "PADUL_DATACOLLECTIONENDTIME");
	public Date tempDate = null;

	/**
	 * All dates on the page are formatted with this pattern in the user's zone. The zone is set in
	 * the constructor before first use.
	 */
	public SimpleDateFormat dfInUserTimeZone = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");

	/**
	 * Each FTP setting is null when the property is absent. getFtpDataMap shows the unconfigured
	 * label for null, while addFtpTable2 hides the proxy columns for null or empty values.
	 */
	public String ftpServerName = null;

	public String ftpProxyServer = null;

	public String ftpPort = null;

	public String ftpProxyPort = null;

	public String userTimeZone = null;

	public String userTimeZoneDN = null;

	/**
	 * Used when a probe type's threshold setting is not an integer. The configuration limit is 90
	 * minutes and the performance limit is 15.
	 */
	private static final int CONF_DEFAULT_THRESHOLD_TIME_LIMIT_MINUTES = 90;

	private static final int PERF_DEFAULT_THRESHOLD_TIME_LIMIT_MINUTES = 15;

	/**
	 * Does all data loading at construction time. It reads settings and the end time, refreshes
	 * each probe's Status from the controller, groups probes by type, builds the probe table and
	 * gathers buffered messages. onInit and onRender run after it and rely on the probes and the
	 * table it sets up.
	 */
	public Status2() {
		LogMessage(LogLevel.eh, "Inside Status2 page.");
		title = AppMessages.get(locale, "PADUD_STATUS");
		try {
			// The shared FTP uploader and stats registry take this page's locale, so any text they
			// produce matches the page.
			ftpStats.setLocale(locale);
			alert.setLocale(locale);
			globalConfig = GlobalProperties.getInstance();

			ftpServerName = globalConfig.getProperty("FtpServer");
			ftpProxyServer = globalConfig.getProperty("FtpProxyServer");

			ftpPort = globalConfig.getProperty("FtpPort");
			ftpProxyPort = globalConfig.getProperty("FtpProxyPort");
			userTimeZone = globalConfig.getProperty("TimeZone");

			// An unset time zone falls back to UTC rather than the JVM default.
			if (CommonUtils.isEmpty(userTimeZone)) {
				userTimeZone = "Etc/UTC";
			}
			userTimeZoneDN = TimeZoneUtils.getDisplayName(userTimeZone);

		} catch (IOException e) {
			// With globalConfig null, the zone falls back to UTC, the end-time lookup below fails
			// and the broad catch leaves endDateTimeStr empty.
			globalConfig = null;
			userTimeZone = "Etc/UTC";
			LogMessage(LogLevel.ej, "GlobalConfig object is null.");
		}

		// TimeZone.getTimeZone returns GMT for an unknown ID, so a misspelt TimeZone setting
		// silently formats times in GMT.
		dfInUserTimeZone.setTimeZone(TimeZone.getTimeZone(userTimeZone));

		currentDateTime = dfInUserTimeZone.format(new Date());

		try {
			String endTimeStr = globalConfig.getProperty("DataCollectionEndTime");
			if (!CommonUtils.isEmpty(endTimeStr)) {
				// The stored end time is expected in "yyyy-MM-dd HH:mm" form. It is parsed and
				// then shown in the page's own longer pattern in the user's zone.
				SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date tempDate = CommonUtils.parseDate(endTimeStr, dfDateTime);

				endDateTimeStr = dfInUserTimeZone.format(tempDate);
			} else {
				LogMessage(LogLevel.ej, "Data collection end time is not set.");
			}
		} catch (Exception e) {
			Logger.trace(e, "");
		}

		CssImport cssImport = new CssImport("/click/table.css");
		getHeadElements().add(cssImport);

		probeController = ProbeController.getInstance();

		// get supported probes
		supportedProbes = ProbeConfigDef.getAllSupportedProbes();

		// get all the configured probes
		probes = ProbeConfig.getAll();

		// Loop through all the configured probes and update the state of probe.
		for (ProbeConfig probe : probes) {
			// The values are written as English "Running" or "Stopped". getProbeRowDataMap
			// compares them with "Running" case-insensitively, and isolates them from the
			// localized labels.
			if (probeController.isRunning(probe)) {
				probe.getProps().setProperty("Status", "Running");
			} else {
				probe.getProps().setProperty("Status", "Stopped");
			}
		}

		// Remove the existing probes from session
		if (getContext().getSession().getAttribute("Probes") != null) {
			((List) getContext().getSession().getAttribute("Probes")).clear();
		}

		// create a map of probe type and probe
		for (ProbeConfigDef probe_ : supportedProbes) {
			// Only supported types become keys, so the loop below skips any probe whose type is
			// not among them.
			tableMap.put(probe_.getType(), null);
		}

		for (ProbeConfig probe : probes) {

			if (tableMap.keySet().contains(probe.getProbeType())) {
				List<HashMap<String, ProbeConfig>> val = tableMap.get(probe.getProbeType());
				if (val == null) {
					val = new ArrayList<HashMap<String, ProbeConfig>>();
				}
				// getting probe property and its definition from probe YML
				String propName = ProbeConfigDef.getByType(probe.getProbeType()).getPropertyNames()[0];
				ProbeConfigPropertyDef propDef = ProbeConfigDef.getByType(probe.getProbeType()).getProperty(propName);
				HashMap<String, ProbeConfig> hash = new HashMap<String, ProbeConfig>();
				// A probe whose type has an empty first property name is left out of tableMap.
				if (propName != null && !propName.equals("")) {
					hash.put(
							AppMessages.get(locale,
									((propDef.getDisplayName() != null) ? propDef.getDisplayName() : propDef.getName())),
							probe);
					val.add(hash);
					tableMap.put(probe.getProbeType(), val);

				}
			}
		}

		addProbeTable();
		myself = this;

		// Get the message buffer
		if (MessageBuffer.hasMessages()) {
			// Non-empty message texts are joined with newlines and empty ones are skipped. For
			// example, texts "A", "" and "B" give "A\nB". Nothing is published when every text is
			// empty.
			String tmpStr = "";
			String prefix = "";
			List<Message> messages = MessageBuffer.getMessages();

			for (Message msg : messages) {

				if (!CommonUtils.isEmpty(msg.getText())) {
					tmpStr = tmpStr + prefix + msg.getText();
					prefix = "\n";
				}

			}

			if (!CommonUtils.isEmpty(tmpStr)) {
				addModel("msg2", tmpStr);
			}

		}

	}

	/**
	 * Returns true even when the check throws. The exception text is then published under "msg".
	 */
	public boolean isAppUpdateAvailable() {
		try {
			return GlobalProperties.getInstance().isUpdateAvailable();
		} catch (Exception e) {
			addModel("msg", e.getMessage());
		}
		return true;
	}

	/*
	 * This method will be invoked before this page is rendered
	 */
	@Override
	public void onInit() {
		// Check if the configuration is completed. If not, then show only minimal
		// controls
		try {
			// The assignment both stores the check result and chooses the branch. Refresh, Add
			// Probe and the FTP table appear only for a complete configuration, and an IOException
			// counts as incomplete.
			if (isConfigurationComplete = ProbeUtils.isConfigurationComplete()) {
				form.add(refresh);
				form.add(addProbe);
				addFtpTable2();

			}
		} catch (IOException e) {
			Logger.trace(e, "");
			isConfigurationComplete = false;
		}
		if (!isConfigurationComplete) {
			addModel("msg2",
					AppMessages.get(locale, "PADUL_PLEASE_COMPLETE_THE_CONFIGURATION_FIRST"));
		}

		// Reconfigure is added in every case, so a user can always reach the settings or the next
		// setup step.
		form.add(reconfigure);
		addControl(form);

		// Exposes the message class and the locale so the page template can localize its own text.
		addModel("AppMessages", AppMessages.class);
		addModel("locale", locale);
	}

	/**
	 * Builds the probe table's columns and decorators inside the form and restores its saved sort
	 * and paging state. It adds no rows, because onRender supplies them later.
	 */
	private void addProbeTable() {

		probeTable = new TreeFormTable("probeTable", form);
		probeTable.setClass("simple");
		// Ten rows per page, with an inline paginator and sortable columns.
		probeTable.setPaginator(new TableInlinePaginator(probeTable));
		probeTable.setPaginatorAttachment(Table.PAGINATOR_INLINE);
		probeTable.setPageSize(10);
		probeTable.setSortable(true);

		TreeColumn typeCol = new TreeColumn("type", AppMessages.get(locale, "PADUL_PROBE_TYPE"));
		typeCol.setUseOneLine(true);
		probeTable.addColumn(typeCol);

		TreeColumn nameCol = new TreeColumn("name", AppMessages.get(locale, "PADUL_NAME"));
		nameCol.setUseOneLine(true);
		probeTable.addColumn(nameCol);
		// The name cell becomes a link labelled with the row's name. Clicking it calls the
		// client-side showProbeData with the row's fileName, which is already URL-encoded and gets
		// encoded again here. For example, "a b.properties" is stored as "a+b.properties" and sent
		// as "a%2Bb.properties".
		nameCol.setDecorator(new LinkDecorator(probeTable, new AbstractLink[] { viewLink }, "") {
			@Override
			protected void renderActionLink(HtmlStringBuffer buffer, AbstractLink link, Context context, Object currentObject,
					Object columnValue) {
				Map tvModel = (Map) currentObject;
				link.setLabel((String) tvModel.get("name"));
				String filName = (String) tvModel.get("fileName");
				link.setAttribute("onClick", "return showProbeData('" + URLEncoder.encode(filName) + "');");
				super.renderActionLink(buffer, link, context, currentObject, columnValue);
			}
		});

		TreeColumn statusCol = new TreeColumn(STATUS, AppMessages.get(locale, "PADUL_PROBE_STATUS"));
		statusCol.setUseOneLine(true);
		statusCol.setSortable(true);

		// The colour is chosen by precedence: a removed target gives black "monitoring stopped",
		// whatever the status. Then ERROR is red, PROCESSING_DELAY orange, RUNNING green and
		// STOPPING black. Anything else, including a missing status, is shown as gray STOPPED.
		statusCol.setDecorator(new Decorator() {
			public String render(Object obj, Context context) {
				HashMap<String, String> tableMap = (HashMap<String, String>) obj;
				String stColor;
				String st = tableMap.get(STATUS);

				if ("targetRemoved".equalsIgnoreCase(tableMap.get(MONITORING_STATUS))) {
					stColor = BLACK;
					st = MONITORING_STOPPED; // change the status to "Monitoring stopped"
				} else if (ERROR.equalsIgnoreCase(st)) {
					stColor = RED;

				} else if (PROCESSING_DELAY.equalsIgnoreCase(st)) {
					stColor = ORANGE;

				} else if (RUNNING.equalsIgnoreCase(st)) {
					stColor = GREEN;
				} else if (STOPPING.equalsIgnoreCase(st)) {
					stColor = BLACK;
				} else {
					stColor = GRAY;
					st = STOPPED;
				}

				// The label is placed in the HTML as it stands, without escaping.
				return "<font color=\"" + stColor + "\"><b>" + st + "</b></font>";
			}
		});

		probeTable.addColumn(statusCol);

		// COLUMN 4: Action - Start/Stop/Delete/Edit
		TreeColumn actionColumn = new TreeColumn("action", AppMessages.get(locale, "PADUL_PROBE_ACTION"));
		actionColumn.setUseOneLine(true);
		actionColumn.setSortable(true);
		actionColumn.setDataStyle("white-space", "nowrap");
		probeTable.addColumn(actionColumn);
		// With "actionData" as the id property, each link's value for a row is that row's
		// actionData string. The handlers later split it on "!".
		LinkDecorator linkDecorator = new LinkDecorator(probeTable,
				new AbstractLink[] { startLink, editLink, delLink }, "actionData") {

			@Override
			protected void renderActionLink(HtmlStringBuffer buffer, AbstractLink link, Context context, Object currentObject,
					Object columnValue) {

				Map tvModel = (Map) currentObject;
				// The type cell holds the probe's key, so getTypeByKey maps it back to a type
				// before the definition is looked up.
				ProbeConfigDef probeConfigDef = ProbeConfigDef.getByType(ProbeConfigDef.getTypeByKey((String) tvModel.get("type")));

				// The same three link objects render every row, so the display style is reset
				// here. Otherwise a link hidden on one row would stay hidden on the next.
				link.setStyle("display", "");
				// A "stopping" action hides the start/stop link, but a removed target shows it
				// again so the user can still act on the probe.
				if (link == startLink) {
					link.setDisabled(false);
					if ("start".equalsIgnoreCase((String) tvModel.get("action"))) {
						link.setLabel(AppMessages.get(locale, "PADUL_START"));
					} else if ("stop".equalsIgnoreCase((String) tvModel.get("action"))) {
						link.setLabel(AppMessages.get(locale, "PADUL_STOP"));
					} else {
						link.setStyle("display", "none");
					}

					if ("targetRemoved".equalsIgnoreCase((String) tvModel.get(MONITORING_STATUS))) {
						link.setStyle("display", "");
					}

				} else if (link == delLink) {
					// Delete is offered only for stopped probes, whose row action is "start".
					if (!"start".equalsIgnoreCase((String) tvModel.get("action"))) {
						link.setStyle("display", "none");
					}
				} else if (link == editLink) {
					// Edit needs an editable type definition and a stopped probe. It is disabled
					// when the probe's CanEdit is false or its target was removed.
					if (probeConfigDef.isEditable()) {
						link.setDisabled(false);
						if (!"start".equalsIgnoreCase((String) tvModel.get("action"))) {
							link.setStyle("display", "none");
						} else if (!canEdit(columnValue.toString())) {
							link.setDisabled(true);
						}

						if ("targetRemoved".equalsIgnoreCase((String) tvModel.get(MONITORING_STATUS))) {
							link.setDisabled(true);
						}

					} else {
						link.setStyle("display", "none");
					}

					try {
						if (globalConfig != null) {
							SimpleDateFormat dfDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							Date endTime = CommonUtils.parseDate(globalConfig.getProperty("DataCollectionEndTime"),
									dfDateTime);

							// The current time is converted from the JVM's zone into the
							// configured server zone before it is compared with the end time.
							TimeZone tzInDefault = TimeZone.getTimeZone(AppProperties.get("server.timezone"));
							Date defaultCurrentTime = CommonUtils.convertTimeZone(new Date(),
									Calendar.getInstance().getTimeZone(), tzInDefault);

							// Once the data collection end time has passed, the edit click handler
							// returns at once; with no end time set, editing stays open. Network
							// probes open a different client-side editor.
							if (endTime != null && defaultCurrentTime != null && (endTime.compareTo(defaultCurrentTime) <= 0)) {

								link.setAttribute("onClick", "return ;");

							} else {
								if ("Network".equalsIgnoreCase((String) tvModel.get("type"))) {
									link.setAttribute("onClick", "return editNetworkProbe('"
											+ URLEncoder.encode((String) tvModel.get("fileName")) + "');");
								} else {
									link.setAttribute("onClick",
											"return editProbe('" + URLEncoder.encode((String) tvModel.get("fileName")) + "');");
								}
							}

						}
					} catch (Exception exception) {
						Logger.trace(exception, "", "");
					}

				}

				super.renderActionLink(buffer, link, context, currentObject, columnValue);
			}
		};
		// Set once on the shared link, so every delete link asks for client-side confirmation
		// before the request is sent.
		delLink.setAttribute("onClick", "return confirmOnDelete();");
		linkDecorator.setLinkSeparator("&nbsp;&nbsp;&nbsp;");
		actionColumn.setDecorator(linkDecorator);

		// COLUMN 5: Configuration Data
		List<Column> subColumns = new ArrayList<Column>();
		// Configuration and performance data are grouped headers with two sub-columns each. The
		// sub-column names match the row-map keys filled in getProbeRowDataMap.
		TreeColumn confLastCol = new TreeColumn("confLastCollected",
				AppMessages.get(locale, "PADUL_LAST_COLLECTED"));
		confLastCol.setUseOneLine(true);
		subColumns.add(confLastCol);

		TreeColumn confNextCol = new TreeColumn("confNextCollection",
				AppMessages.get(locale, "PADUL_NEXT_COLLECTION"));
		confNextCol.setUseOneLine(true);
		subColumns.add(confNextCol);

		TreeColumn confColumn = new TreeColumn("configuration",
				AppMessages.get(locale, "PADUL_CONFIGURATION_DATA"), subColumns);

		confColumn.setUseOneLine(true);
		probeTable.addColumn(confColumn);
		confColumn.setSortable(false);
		// COLUMN 6: Performance Data
		subColumns = new ArrayList<Column>();
		TreeColumn perfLastCol = new TreeColumn("perfLastCollected",
				AppMessages.get(locale, "PADUL_LAST_COLLECTED"));
		perfLastCol.setUseOneLine(true);
		subColumns.add(perfLastCol);

		TreeColumn perfNextCol = new TreeColumn("perfNextCollection",
				AppMessages.get(locale, "PADUL_NEXT_COLLECTION"));
		subColumns.add(perfNextCol);
		perfNextCol.setUseOneLine(true);

		TreeColumn perfColumn = new TreeColumn("performance",
				AppMessages.get(locale, "PADUL_PERFORMANCE_DATA"), subColumns);
		perfColumn.setUseOneLine(true);
		probeTable.addColumn(perfColumn);
		perfColumn.setSortable(false);

		probeTable.setSorted(true);
		// Paging and sort clicks save the table state to the session. restoreState below reapplies
		// it each time the page is built, so the view survives refreshes and redirects.
		probeTable.getControlLink().setActionListener(new ActionListener() {

			/**
			 * @see org.apache.click.ActionListener#onAction(org.apache.click.Control)
			 */
			public boolean onAction(Control source) {
				probeTable.saveState(getContext());
				return true;
			}

		});
		probeTable.restoreState(getContext());
		form.add(probeTable);

	}

	/** @see org.apache.click.Page#onRender() */
	@Override
	public void onRender() {
		// Rows are computed at render time, after any action handler has run. A probe deleted in
		// this request has already been removed from probes and no longer appears.
		if (!isConfigurationComplete) {
			addModel("msg2",
					AppMessages.get(locale, "PADUL_PLEASE_COMPLETE_THE_CONFIGURATION_FIRST"));

		} else {
			probeTable.setRowList(getAllProbeData());
		}

		super.onRender();
	}

	public boolean onViewProbe() {
		return true;
	}

	/**
	 * This method will be invoked when 'Delete' action link is clicked and deletes
	 * probe configuration.
	 * 
	 * @return false if the request is invalid or the probe could not be removed
	 */
	public boolean onDeleteProbe() {
		// The link value is expected as "encodedFileName!action". Any other token count is
		// rejected, including a file name containing "!".
		String actionData = delLink.getValue();

		if (actionData == null) {
			LogMessage(LogLevel.ej, "DeleteAction link value is null.");
			return false;
		}

		String[] token = actionData.split("!");

		if (token.length != 2) {
			LogMessage(LogLevel.ej, "Delete ActionLink's token length is less than 2.");
			return false;
		} else {

			String fName = token[0];

			try {
				// When decoding fails, the raw token is kept as the file name.
				fName = URLDecoder.decode(token[0], "UTF-8");
			} catch (Exception e) {
				Logger.trace(e, "[Status2][onDeleteProbe]: Exception in URLDecoder of filename [%S].",
						token[0]);
			}

			// Delete the probe configuration data
			if (CommonUtils.isEmpty(fName)) {
				LogMessage(LogLevel.ej, "Empty configuration file name.");
				addModel("msg2", AppMessages.get(locale, "PADUR_INVALID_PARAM"));
				return false;
			}

			ProbeConfig probe = ProbeConfig.getByFileName(fName);

			// Only a probe with a config id goes through the controller's remove. Its failure ends
			// the request before any file is deleted.
			if (probe != null && !CommonUtils.isEmpty(probe.getConfigId())) {

				StringBuilder error = new StringBuilder();

				// To delete the thread
				if (!probeController.remove(probe, error)) {

					// An empty error or the generic failure code is replaced with the localized
					// failure message. Any other error text from the controller is shown as it
					// stands.
					if (error.length() == 0 || error.toString().equals("FAILED_TO_DELETE_PROBE")) {
						if (error.length() != 0) {
							error.setLength(0);
						}

						error.append(AppMessages.get(locale, "PADUR_FAILED_TO_DELETE_PROBE"));

					}

					addModel("msg2", error);
					return false;
				}
			}

			// To delete the probe properties files
			if (probe == null || probe.delete()) {
				// A missing probe still counts as success here, so only the not-found message is
				// shown.
				if (probe == null) {

					LogMessage(LogLevel.ej, "ProbeConfig not found, file name: [%s]", fName);

					// The name shown is the part before the first underscore, less ".properties",
					// e.g. "net_01.properties" gives "net" and "nope.properties" gives "nope".
					String probeNames[] = fName.replace(".properties", "").split("_");
					addModel("msg2", AppMessages.get(locale, "PADUR_PROBE_CONFIG_NOT_FOUND_FOR_%S", probeNames[0]));

				} else {

					LogMessage(LogLevel.ei, "Deleted configuration file: [%s]", fName);
					addModel("msg2",
							AppMessages.get(locale, "PADUR_DELETED_THE_<COL>_%S_PROBE_<COL>_%S", probe.getKey(), probe.getName()));

					// Remove from the probe collection
					if (probes != null) {
						// The loop breaks right after removing, which avoids iterating a list that
						// has just been modified.
						for (ProbeConfig e : probes) {
							if (e.getFileName().equalsIgnoreCase(probe.getFileName())) {
								probes.remove(e);
								break;
							}
						}
					}

					// Remove from table map
					List<HashMap<String, ProbeConfig>> probes = tableMap.get(probe.getProbeType());

					// This local list shadows the probes field. Removing the matching entry and
					// then leaving both loops through the label avoids iterating on after the
					// change.
					if (probes != null) {

						outer: for (int i = 0; i < probes.size(); i++) {
							HashMap<String, ProbeConfig> probeconfig = probes.get(i);
							for (ProbeConfig probeConfigObj : probeconfig.values()) {

								if (probeConfigObj.getFileName().equalsIgnoreCase(probe.getFileName())) {
									probes.remove(probeconfig);
									// Remove from alert
									alert.remove(probe);
									break outer;
								}
							}
						}
					}

				}

				// Remove contents from msg buffer
				if (MessageBuffer.hasMessages()) {
					// The message-buffer id is the file name without ".properties", for example
					// "net_01.properties" gives "net_01". Afterwards, every remaining message with
					// text is cleared, not just this probe's.
					String tmpConfigId = fName.replace(".properties", "");

					MessageBuffer.remove(tmpConfigId);

					List<Message> messages = MessageBuffer.getMessages();

					for (Message msg : messages) {
						if (!CommonUtils.isEmpty(msg.getText())) {
							msg.clear();
						}
					}
				}

			} else {
				LogMessage(LogLevel.ek, "Failed to delete probe configuration file: [%s]", fName);
				addModel("msg2", AppMessages.get(locale, "PADUR_FAILED_TO_DELETE_PROBE_CONFIG"));
			}
		}

		// Returns true even after a failed file delete, so the page renders with the failure
		// message.
		return true;
	}

	/**
	 * Starts or stops the probe selected by the action link.
	 * 
	 * @return the result of the start or stop request, false for an invalid request
	 */
	public boolean onStartStopProbe() {

		// Reads the clicked row's "file!action" value. Only "start" and "stop" lead to an action,
		// so a "stopping" row returns false.
		String actionData = startLink.getValue();

		if (actionData == null) {
			LogMessage(LogLevel.ej, "ActionData is null.");
			return false;
		}

		String[] token = actionData.split("!");

		if (token.length != 2) {
			LogMessage(LogLevel.ej, "StartStop ActionLink token length less than 2.");
			return false;
		}

		String fName = token[0];

		try {
			fName = URLDecoder.decode(token[0], "UTF-8");
		} catch (Exception e) {
			Logger.trace(e, "[Status2][onDeleteProbe]: Exception in URLDecoder of filename: [%s]",
					token[0]);
		}

		if ("start".equalsIgnoreCase(token[1])) {
			return startProbe(fName);
		} else if ("stop".equalsIgnoreCase(token[1])) {
			return stopProbe(fName);
		} else {
			return false;
		}
	}

	/**
	 * Return a list of all probe data
	 * 
	 * @return
	 */
	private List<HashMap<String, String>> getAllProbeData() {

		// Concatenates rows for every probe definition in turn, so rows are grouped by definition
		// order before any table sort is applied.
		List<HashMap<String, String>> finalList = new ArrayList<HashMap<String, String>>();

		for (ProbeConfigDef def : ProbeConfigDef.getAll()) {
			List<HashMap<String, String>> tmpList = getProbeRowDataMap(def);
			if (tmpList != null) {
				finalList.addAll(tmpList);
			}
		}
		return finalList;
	}

	/**
	 * Called only when configuration is complete. It builds a one-row FTP table with server, port
	 * and status sub-columns, optional proxy columns, upload times, the current operation and the
	 * next schedule.
	 */
	private void addFtpTable2() {
		TreeFormTable ftpTable = new TreeFormTable("ftpTable");
		ftpTable.setClass("simple");
		ftpTable.setWidth("1000px");
		form.add(ftpTable);

		List<Column> subColumns = new ArrayList<Column>();

		TreeColumn col1 = new TreeColumn("server", AppMessages.get(locale, "PADUL_SERVER"));
		col1.setUseOneLine(true);
		subColumns.add(col1);
		TreeColumn col2 = new TreeColumn("port", AppMessages.get(locale, "PADUL_PORT"));
		col2.setUseOneLine(true);
		subColumns.add(col2);

		TreeColumn col3 = new TreeColumn("status", AppMessages.get(locale, "PADUL_STATUS"));
		col3.setUseOneLine(true);
		col3.setDecorator(new Decorator() {

			@Override
			public String render(Object row, Context context) {
				HashMap<String, String> tableMap = (HashMap<String, String>) row;
				String ftpStatus = tableMap.get(STATUS);

				if (CONNECTED.equalsIgnoreCase(ftpStatus)) {
					return "<font color=\"" + GREEN + "\"><b>" + CONNECTED + "</b></font>";

				} else {
					return "<font color=\"" + RED + "\"><b>" + NOT_CONNECTED + "</b></font>";
				}

			}

		});
		subColumns.add(col3);

		// The proxy columns appear only for non-empty settings. The row map still carries proxy
		// values, showing the unconfigured label when a setting is null.
		if (!CommonUtils.isEmpty(ftpProxyServer)) {
			TreeColumn proxyServerCol = new TreeColumn("proxyServer",
					AppMessages.get(locale, "PADUL_PROXYSERVER"));
			proxyServerCol.setUseOneLine(true);
			subColumns.add(proxyServerCol);

		}

		if (!CommonUtils.isEmpty(ftpProxyPort)) {
			TreeColumn proxyPortCol = new TreeColumn("proxyPort", AppMessages.get(locale, "PADUL_PROXYPORT"));
			proxyPortCol.setUseOneLine(true);
			subColumns.add(proxyPortCol);

		}

		TreeColumn ftpColumn = new TreeColumn("FTP", AppMessages.get(locale, "PADUL_FTP"), subColumns);
		ftpColumn.setUseOneLine(true);
		ftpTable.addColumn(ftpColumn);

		// COLUMN 6.1: Last File Uploaded

		subColumns = new ArrayList<Column>();
		TreeColumn col4 = new TreeColumn("lastConfFileUploadedAt",
				AppMessages.get(locale, "PADUL_CONFIGURATION"));
		col4.setUseOneLine(true);

		subColumns.add(col4);

		TreeColumn col5 = new TreeColumn("lastPerfFileUploadedAt",
				AppMessages.get(locale, "PADUL_PERFORMANCE"));
		col5.setUseOneLine(true);
		subColumns.add(col5);

		TreeColumn dataColumn = new TreeColumn("lastFileUploadedAt",
				AppMessages.get(locale, "PADUL_LAST_FILE_UPLOADED"), subColumns);
		dataColumn.setUseOneLine(true);
		ftpTable.addColumn(dataColumn);

		// COLUMN 7: Current Operation

		TreeColumn col6 = new TreeColumn("currentOperation", AppMessages.get(locale, "PADUL_CURRENT_OPERATION"));
		col6.setUseOneLine(true);
		ftpTable.addColumn(col6);

		// Column 8: title: Next Scheduled.
		TreeColumn col = new TreeColumn("nextSchedule", AppMessages.get(locale, "PADUL_NEXT_SCHEDULE"));
		col.setUseOneLine(true);
		ftpTable.addColumn(col);

		// The row is built once, at onInit, so the FTP state shown is as of this request.
		ftpTable.setRowList(getFtpDataMap());
	}

	/**
	 * The FTP table has exactly one row. The upload times are epoch milliseconds and are formatted in
	 * the user's zone. A null value shows as empty.
	 */
	private ArrayList<HashMap<String, String>> getFtpDataMap() {
		ArrayList<HashMap<String, String>> rowData = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> dataMap = new HashMap<String, String>();

		// Only the uploader's running flag decides Connected, regardless of the configured server.
		if (ftpStats.getFTPRunningFlag()) {
			dataMap.put(STATUS, CONNECTED);
		} else {
			dataMap.put(STATUS, NOT_CONNECTED);
		}

		if (ftpServerName != null) {
			dataMap.put("server", ftpServerName);
		} else {
			dataMap.put("server", AppMessages.get(locale, "PADUL_UNCONFIGURED"));
		}

		if (ftpPort != null) {
			dataMap.put("port", ftpPort);
		} else {
			dataMap.put("port", AppMessages.get(locale, "PADUL_UNCONFIGURED"));
		}

		if (ftpProxyServer != null) {
			dataMap.put("proxyServer", ftpProxyServer);
		} else {

			dataMap.put("proxyServer", AppMessages.get(locale, "PADUL_UNCONFIGURED"));
		}

		if (ftpProxyPort != null) {
			dataMap.put("proxyPort", ftpProxyPort);
		} else {
			dataMap.put("proxyPort", AppMessages.get(locale, "PADUL_UNCONFIGURED"));
		}

		if (ftpStats.getFTPStatus() != null) {
			dataMap.put("currentOperation", ftpStats.getFTPStatus());
		} else {
			dataMap.put("currentOperation", "");
		}

		if (ftpStats.getLastConfUploadTime() != null) {
			dataMap.put("lastConfFileUploadedAt", dfInUserTimeZone.format(new Date(ftpStats.getLastConfUploadTime())));
		} else {
			dataMap.put("lastConfFileUploadedAt", "");
		}

		if (ftpStats.getLastPerfUploadTime() != null) {
			dataMap.put("lastPerfFileUploadedAt", dfInUserTimeZone.format(new Date(ftpStats.getLastPerfUploadTime())));
		} else {
			dataMap.put("lastPerfFileUploadedAt", "");
		}

		if (ftpStats.getNextUploadTime() != null) {
			dataMap.put("nextSchedule", dfInUserTimeZone.format(new Date(ftpStats.getNextUploadTime())));
		} else {
			dataMap.put("nextSchedule", "");
		}
		rowData.add(dataMap);
		return rowData;

	}

	/**
	 * Get all the probe data for a specified probe.
	 * 
	 * @return
	 */
	private List<HashMap<String, String>> getProbeRowDataMap(ProbeConfigDef motherProbeDef) {
		// Builds rows for the configured probes whose type matches the given definition, but only
		// when that type is also supported. A probe of an unsupported type gets no row.
		ProbeConfigDef def = null;
		ArrayList<HashMap<String, String>> probeList = new ArrayList<HashMap<String, String>>();

		for (ProbeConfigDef supported : supportedProbes) {

			// check for the probe def
			if (supported.getType().equalsIgnoreCase(motherProbeDef.getType())) {
				def = supported;
			} else {
				continue;
			}

			// check for each configured probe
			for (ProbeConfig probe : probes) {

				if (!probe.getProbeType().equalsIgnoreCase(def.getType())) {
					continue;
				}

				HashMap<String, String> localHash = new HashMap<String, String>();
				localHash.put("type", probe.getKey());
				localHash.put("name", probe.getName());

				// get perf and collection conf for a particular probe stats.
				ProbeStats confData = alert.getConfigData(probe.getName());
				ProbeStats perfData = alert.getPerfData(probe.getName());
				String probeStatus = probe.getProps().getProperty("Status");

				// A status is set only when both stats exist. Without them the row has no status,
				// and the decorator shows gray STOPPED.
				if (confData != null && perfData != null) {

					int confThresholdTimeLimitMinutes = 0;
					int perfThresholdTimeLimitMinutes = 0;
					try {
						// Thresholds come from the probe type's defaults. If either value is not
						// an integer, both fall back, so a bad configuration value "abc" gives 90
						// and 15 minutes.
						confThresholdTimeLimitMinutes = Integer.parseInt(ProbeConfigDef.getDefaultValue(probe.getProbeType(),
								"conf.threshold.time.limit.minutes", String.valueOf(CONF_DEFAULT_THRESHOLD_TIME_LIMIT_MINUTES)));

						perfThresholdTimeLimitMinutes = Integer.parseInt(ProbeConfigDef.getDefaultValue(probe.getProbeType(),
								"perf.threshold.time.limit.minutes", String.valueOf(PERF_DEFAULT_THRESHOLD_TIME_LIMIT_MINUTES)));

					} catch (NumberFormatException nfe) {

						confThresholdTimeLimitMinutes = CONF_DEFAULT_THRESHOLD_TIME_LIMIT_MINUTES;
						perfThresholdTimeLimitMinutes = PERF_DEFAULT_THRESHOLD_TIME_LIMIT_MINUTES;

					}

					LogMessage(LogLevel.ej, "ProbeStats is null for [%s]", probe.getName());
					// If an shutdown request was initiated but the probe thread is still running or
					// about to stop
					if (isShutdownRequested(probe) && probeStatus.equalsIgnoreCase("Running")) {
						// The status is chosen by precedence: a pending shutdown on a running
						// probe, then an error in either stats, then stopped, then a late first
						// collection or an old last collection, and finally running. For example,
						// a running probe with no errors whose performance stats report an old
						// last collection at 15 minutes gets PROCESSING_DELAY.
						localHash.put(STATUS, STOPPING);
					} else if (confData.IsError() || perfData.IsError()) {
						localHash.put(STATUS, ERROR);
					} else if (!probeStatus.equalsIgnoreCase("Running")) {
						localHash.put(STATUS, STOPPED);
					} else if (perfData.GetLastDataCollectionTime() == null
							&& confData.GetLastDataCollectionTime() == null) {
						// first time start
						if (perfData.GetLastDataCollectionTime() == null
								&& perfData.isFirstCollectionLate(perfThresholdTimeLimitMinutes)) {
							localHash.put(STATUS, PROCESSING_DELAY);
						} else if (confData.GetLastDataCollectionTime() == null
								&& confData.isFirstCollectionLate(confThresholdTimeLimitMinutes)) {
							localHash.put(STATUS, PROCESSING_DELAY);
						} else {
							localHash.put(STATUS, RUNNING);
						}
					} else if (perfData.GetLastDataCollectionTime() == null
							&& perfData.isFirstCollectionLate(perfThresholdTimeLimitMinutes)) {
						localHash.put(STATUS, PROCESSING_DELAY);
					} else if (confData.GetLastDataCollectionTime() == null
							&& confData.isFirstCollectionLate(confThresholdTimeLimitMinutes)) {
						localHash.put(STATUS, PROCESSING_DELAY);
					} else if (perfData.GetLastDataCollectionTime() != null
							&& perfData.isLastCollectionOld(perfThresholdTimeLimitMinutes)) {
						localHash.put(STATUS, PROCESSING_DELAY);
					} else if (confData.GetLastDataCollectionTime() != null
							&& confData.isLastCollectionOld(confThresholdTimeLimitMinutes)) {
						localHash.put(STATUS, PROCESSING_DELAY);
					} else {
						localHash.put(STATUS, RUNNING);
					}
				}

				// Mark the monitoring status when the target is not available
				String monitoringStatusStr = "";
				// The configuration stats' custom actions take priority. The performance stats are
				// checked only when the configuration stats have none.
				if (confData != null && confData.getCustomActions() != null) {
					monitoringStatusStr = getCustomAction(confData);

				} else if (perfData != null && perfData.getCustomActions() != null) {
					monitoringStatusStr = getCustomAction(perfData);
				}
				localHash.put(MONITORING_STATUS, monitoringStatusStr);

				String action = "";
				// The action depends only on the controller state: a running probe being shut down
				// gives "stopping", a running one gives "stop", and anything else gives "start".
				if (probeStatus.equalsIgnoreCase("Running") && isShutdownRequested(probe)) {
					action = "stopping";
				} else if (probeStatus.equalsIgnoreCase("Running")) {
					action = "stop";
				} else {
					action = "start";
				}

				localHash.put("action", action);
				try {
					// The link value is the URL-encoded file name plus "!" and the action, for
					// example "net 01.properties" running gives "net+01.properties!stop". If
					// encoding fails, both keys are missing from the row.
					localHash.put("actionData",
							URLEncoder.encode(probe.getFileName(), "UTF-8") + "!" + action);
					localHash.put("fileName", URLEncoder.encode(probe.getFileName(), "UTF-8"));
				} catch (Exception e) {
					Logger.trace(e, "[Status2][getRowDataMap2]: Exception in URLEncoder of filename [%s]",
							probe.getFileName());
				}

				// The next-collection cell shows the stats' probe status text in preference to the
				// next schedule time. When both are null, the key is absent and the cell renders
				// empty.
				if (confData != null) {
					if (confData.GetProbeStatus() != null) {
						localHash.put("confNextCollection", confData.GetProbeStatus());
					} else if (confData.GetNextScheduleTime() != null) {
						localHash.put("confNextCollection",
								dfInUserTimeZone.format(confData.GetNextScheduleTime()));
					}

					if (confData.GetLastDataCollectionTime() != null) {
						localHash.put("confLastCollected",
								dfInUserTimeZone.format(confData.GetLastDataCollectionTime()));
					} else {
						localHash.put("confLastCollected", AppMessages.get(locale, "PADUL_NOT_KNOWN"));
					}
				}

				if (perfData != null) {

					if (perfData.GetProbeStatus() != null) {
						localHash.put("perfNextCollection", perfData.GetProbeStatus());
					} else if (perfData.GetNextScheduleTime() != null) {
						localHash.put("perfNextCollection",
								dfInUserTimeZone.format(perfData.GetNextScheduleTime()));
					}

					if (perfData.GetLastDataCollectionTime() != null) {
						localHash.put("perfLastCollected",
								dfInUserTimeZone.format(perfData.GetLastDataCollectionTime()));
					} else {
						localHash.put("perfLastCollected", AppMessages.get(locale, "PADUL_NOT_KNOWN"));
					}

				}

				// Keeps the raw, unencoded file name alongside the encoded one.
				localHash.put("probeConfigFileName", probe.getFileName());
				probeList.add(localHash);

			}
		}

		return probeList;
	}

	/**
	 * Forwarding to this page makes a new page instance, so probes, stats and settings are all
	 * read again.
	 */
	public boolean onRefreshClicked() {
		setForward(Status2.class);
		return true;
	}

	public boolean onReconfigureClicked() {
		if (!isConfigurationComplete) {
			showNextPage(null);
		} else {
			setForward(ReconfigureSettings.class);
		}

		return true;
	}

	/**
	 * Records that the request came from the status page before forwarding. Returning false stops
	 * Click from processing the page any further.
	 */
	public boolean onAddProbeClicked() {

		getContext().getSession().setAttribute("prev_page", "status");
		setForward(AddProbe2.class);
		return false;
	}

	/**
	 * Probes are matched by the Base64 of the file name's bytes, with line breaks removed,
	 * compared case-insensitively with each probe's encoded file name. The redirect then makes the
	 * browser issue a fresh request, so reloading does not start the probe again.
	 */
	public boolean startProbe(String file) {

		// Convert file name to base64 to get the unique id.
		Base64 enc = new Base64();
		String probeXMLName = new String(enc.encode(file.getBytes())).replace("\r", "").replace("\n", "");

		LogMessage(LogLevel.eh, "Probe File name in base 64 format : [%s]", probeXMLName);

		List<ProbeConfig> probes = ProbeConfig.getAll();
		ProbeConfig probe = null;
		// There is no break, so every probe whose encoded file name matches is started. A failed
		// start is logged and the loop goes on.
		for (ProbeConfig localProbe : probes) {

			// get the probe conf data from the config id

			if (localProbe.getEncodedFileName().equalsIgnoreCase(probeXMLName)) {
				probe = localProbe;
				LogMessage(LogLevel.eh, "Before starting Probe Server having filename : [%s]", probeXMLName);

				try {
					probeController.start(probe, false);
				} catch (Exception e) {
					Logger.trace(e, "");
				}
			}
		}
		setRedirect(Status2.class);
		return false;

	}

	/**
	 * Matches probes the same way startProbe does. Probes of type XENSERVER are stopped through
	 * stopNow and all others through stop, and then the browser is redirected back to this page.
	 */
	public boolean stopProbe(String file) {

		// Convert file name to base64 to get the unique id.
		Base64 enc = new Base64();
		String probeXMLName = new String(enc.encode(file.getBytes())).replace("\r", "").replace("\n", "");
		List<ProbeConfig> probeList = ProbeConfig.getAll();

		LogMessage(LogLevel.ei, "Before stopping probe having file name: [%s].", probeXMLName);

		for (ProbeConfig localProbe : probeList) {

			if (localProbe.getEncodedFileName().equalsIgnoreCase(probeXMLName)) {
				// XENSERVER probes are stopped through stopNow, all other types through stop.
				if (localProbe.getProbeType().equalsIgnoreCase("XENSERVER")) {
					probeController.stopNow(localProbe);
				} else {
					probeController.stop(localProbe);
				}

			}
		}
		setRedirect(Status2.class);
		return false;

	}

	public boolean onEditProbe() {
		return true;
	}

	/* ##################################UTILITY METHODS############################## */

	public boolean isShutdownRequested(ProbeConfig probeConfig) {
		return probeController.isStopping(probeConfig);
	}

	public void setMsg(String msg) {
		this.msg2 = msg;
	}

	/**
	 * Any input that cannot be resolved allows editing: a wrong token count, a decoding failure,
	 * an empty name or an unknown probe. Otherwise the CanEdit property decides, defaulting to
	 * true, and parseBoolean treats any value other than "true" in any case as false.
	 */
	public boolean canEdit(String val) {
		String fName;

		String[] token = val.split("!");

		if (token.length != 2) {
			return true;
		}

		fName = token[0];

		try {
			fName = URLDecoder.decode(token[0], "UTF-8");
		} catch (Exception e) {
			Logger.trace(e, "[Status2][canEdit]: Issue in URLDecoder of filename [%s]", token[0]);
			return true;
		}

		if (CommonUtils.isEmpty(fName)) {
			LogMessage(LogLevel.ej, "[Status2][canEdit]: Empty file name recieved.");
			return true;
		}

		ProbeConfig probe = ProbeConfig.getByFileName(fName);

		if (probe != null) {
			return Boolean.parseBoolean(probe.getProps().getProperty("CanEdit", "true"));
		}

		return true;
	}

	/**
	 * Sets the row status to MONITORING_STOPPED when the stats' custom actions contain the
	 * target-not-available key, compared case-insensitively.
	 */
	private void setCustomStatus(ProbeStats data, HashMap<String, String> tableDataMap) {
		Properties customAction = data.getCustomActions();

		for (String key : customAction.stringPropertyNames()) {
			if (key.equalsIgnoreCase("probeEventTargetNotAvailable")) {
				tableDataMap.put(STATUS, MONITORING_STOPPED);
			}
		}
	}

	/**
	 * Returns "targetRemoved" when any custom action key equals "probeEventTargetNotAvailable",
	 * ignoring case, and "" otherwise. Both decorators test for that marker.
	 */
	private String getCustomAction(ProbeStats data) {
		Properties customAction = data.getCustomActions();

		for (String key : customAction.stringPropertyNames()) {
			if (key.equalsIgnoreCase("probeEventTargetNotAvailable")) {
				return "targetRemoved";
			}
		}

		return "";
	}

	/**
	 * This method logs message to server log
	 * 
	 * @param logLevel
	 * @param logMessage
	 * @param logData
	 */
	private void LogMessage(LogLevel logLevel, String logMessage, Object... logData) {
		// Prefixes every message with the page tag and passes the format arguments on to the
		// logger.
		Logger.log(logLevel, "[Status2] " + logMessage, logData);
	}
}
