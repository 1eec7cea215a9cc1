/*
 * Click page that shows one stored probe's settings as a two-column property/value table. The
 * probe is chosen by the fn request parameter and looked up as a ProbeConfig, and its properties
 * file is read from the probe config folder. Rows list the config's key and name, followed by each
 * stored property except password fields. When no config matches, only msg is set.
 */
package com.cs.web.probe.admin;

import com.cs.core.i18n.AppMessages;
import com.cs.core.probe.conf.ProbeConfig;
import com.cs.core.web.common.BorderPage;
import com.cs.core.web.common.CustomProperties;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.click.control.Column;
import org.apache.click.control.Table;

import unnamed.Logger;
import unnamed.PathUtils;

public class ViewProbeDetails extends BorderPage {

	private static final long serialVersionUID = 1L;
	public Table viewProbeTable = new Table("viewProbeTable");
	public String msg;

	public ViewProbeDetails() {
		title = AppMessages.get(locale, "PADUL_PROBE_DETAILS");
	}

	@Override
	public void onRender() {
		String fileName = getContext().getRequestParameter("fn");

		String decodedFileName = fileName;
		try {
			// If decoding fails, the raw parameter value is used for the lookup.
			decodedFileName = URLDecoder.decode(fileName, "UTF-8");
			Logger.log("In ViewProbeDetails page decoded fn parameter %S",decodedFileName);
		} catch(Exception e) {
			Logger.log("ViewProbeDetails : Issue with decoding",e);
		}

		ProbeConfig probeDetails = ProbeConfig.getByFileName(decodedFileName);
	
		// Returning here leaves the table without columns or rows, and msg carries the outcome.
		if (probeDetails == null) {
			setMsg("Probe details not found");
			return;
		}
		CustomProperties customProperties = new CustomProperties();

		if(probeDetails != null) {
			String file=PathUtils.getProbeConfigFolder()+File.separator+decodedFileName;
			// A missing or unreadable file is only logged; the table then shows just the type and
			// name rows.
			try (FileInputStream in = new FileInputStream(file)) {
				customProperties.load(in);
			} catch (Exception e){
				Logger.trace(e,"","");
			}
		}
				
		/* this is needed for the below code to work */
		Column property = new Column("property");
		viewProbeTable.addColumn(property);

		Column value = new Column("value");
		viewProbeTable.addColumn(value);

		viewProbeTable.setRowList(getProbeProperties(probeDetails,customProperties));
		viewProbeTable.setClass("simple");
	}

	private List getProbeProperties(ProbeConfig probeConfig,CustomProperties customProperties) {
		List returnList = new ArrayList();
		
		// Each row is a map whose keys, "property" and "value", match the column names added in
		// onRender.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("property",AppMessages.get(locale, "PADUL_PROBE_TYPE"));
		map.put("value", probeConfig.getKey());
		returnList.add(map);

		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("property",AppMessages.get(locale, "PADUL_PROBE_NAME"));  
		map1.put("value", probeConfig.getName());
		returnList.add(map1);

		/** This is for custom prorperties which are fetched from properties file.
		 * It will avoid showing password. It will show all other properties which are shown in addpage and its label keys should match
		 * probe properties page
		 */
		Enumeration keys = customProperties.keys();
		while(keys.hasMoreElements()){
			String key = (String) keys.nextElement();
			// Key matching is exact and case-sensitive, so only these five spellings are hidden.
			if(key.equals("Password") || key.equals("XenPassword") 
					|| key.equals("XenKeyStorePass") || key.equals("SNMPv3AuthPassPhrase") || key.equals("SNMPv3EncPassPhrase")){
				continue;
			} else {
				HashMap<String, String> propertiesMap = new HashMap<String, String>();
				propertiesMap.put("property",AppMessages.generateKeyAndReplace(locale, "PADUL_",key));
				propertiesMap.put("value", customProperties.getProperty(key));
				returnList.add(propertiesMap);
			}	
		}
		return returnList;
	}

	public void setMsg(String msg) {
       this.msg = msg;
	}
	
	public String getTemplate() {
		return "/megha-form-template.htm";
	}
}
