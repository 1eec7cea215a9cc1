/*
 * Page for adding or editing one probe. Without a known type it shows a type chooser whose GET
 * submit comes back with a type parameter. With a type, or an fn naming an existing probe file, it
 * builds one required field per property of that type and, when editing, fills them from the
 * stored file. On save the values go into WizardData, ProbeAdminUtil writes the probe file and the
 * page redirects to Status2.
 */
package com.cs.web.probe.admin;

import com.cs.core.i18n.AppMessages;
import com.cs.core.probe.conf.ProbeConfig;
import com.cs.core.probe.conf.ProbeConfigDef;
import com.cs.core.probe.conf.ProbeConfigPropertyDef;
import com.cs.core.web.common.BorderPage;
import com.cs.core.web.wizard.data.WizardData;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.click.control.Field;
import org.apache.click.control.Form;
import org.apache.click.control.HiddenField;
import org.apache.click.control.Label;
import org.apache.click.control.Option;
import org.apache.click.control.PasswordField;
import org.apache.click.control.Select;
import org.apache.click.control.Submit;
import org.apache.click.control.TextField;

import unnamed.Encryptor;
import unnamed.Logger;
import unnamed.PathUtils;

/**
 * Adds a probe: the type is chosen first, then its properties are filled in (SiteName comes from
 * the global settings) and saved. With "fn" it edits that probe, saving over its file.
 */
public class AddProbe2 extends BorderPage {

	private static final long serialVersionUID = 1L;

	private Form typeForm = new Form("typeForm");

	private Form form = new Form("form");

	public String msg;

	private ProbeConfig probe;

	private ProbeConfigDef def;

	public AddProbe2() {
		title = AppMessages.get(locale, "PADUD_ADD_PROBE");
	}

	@Override
	public void onInit() {
		String fn = getContext().getRequestParameter("fn");
		try {
			// The status page's edit links encode the file name twice.
			fn = fn == null ? null : URLDecoder.decode(fn, "UTF-8");
		} catch (Exception e) {
			Logger.trace(e, "[AddProbe2] Issue with decoding [%s]", fn);
		}
		probe = fn == null ? null : ProbeConfig.getByFileName(fn);
		// An edited probe's own type wins over any type parameter; an unknown type or unknown file
		// leaves def null.
		def = ProbeConfigDef.getByType(probe != null ? probe.getProbeType() : getContext().getRequestParameter("type"));

		if (def == null) {
			typeForm.setMethod("get");
			Select type = new Select("type", AppMessages.get(locale, "PADUL_PROBE_TYPE"), true);
			type.add(Option.EMPTY_OPTION);
			for (ProbeConfigDef supported : ProbeConfigDef.getAllSupportedProbes()) {
				type.add(new Option(supported.getType(), supported.getKey()));
			}
			typeForm.add(type);
			typeForm.add(new Submit("next", AppMessages.get(locale, "PADUL_NEXT")));
			addControl(typeForm);
			return;
		}

		// Hidden type and fn carry the choice into the save request, so onInit there rebuilds the
		// same form for the same probe.
		form.add(new HiddenField("type", def.getType()));
		form.add(new HiddenField("fn", probe == null ? "" : probe.getFileName()));
		form.add(new Label("probeType", AppMessages.get(locale, "PADUL_PROBE_TYPE") + ": " + def.getKey()));
		for (String name : def.getPropertyNames()) {
			if ("SiteName".equalsIgnoreCase(name)) {
				continue;
			}
			ProbeConfigPropertyDef propDef = def.getProperty(name);
			// The label is the message of the property's displayName key, else the property name
			// used as the key, which shows as the name itself when the bundle lacks it.
			String label = AppMessages.get(locale, propDef.getDisplayName() != null ? propDef.getDisplayName() : name);
			// Any property whose name contains pass is masked, the same test that keeps such
			// values out of collected conf data.
			boolean secret = name.toLowerCase().contains("pass");
			TextField field = secret ? new PasswordField(name, label, true) : new TextField(name, label, true);
			if (probe != null) {
				field.setValue(getStoredValue(name, secret));
			}
			form.add(field);
		}
		form.add(new Submit("save", AppMessages.get(locale, "PADUL_SAVE"), this, "onSave"));
		addControl(form);
	}

	/** Stored secrets are shown decrypted; one stored as entered is shown as it is. */
	private String getStoredValue(String name, boolean secret) {
		String value = probe.getProps().getProperty(name, "");
		if (secret) {
			try {
				return Encryptor.decrypt(value);
			} catch (IOException e) {
				Logger.log("[AddProbe2] %s of [%s] is not encrypted", name, probe.getFileName());
			}
		}
		return value;
	}

	public boolean onSave() {
		// An invalid form returns true so the page renders again with the field errors.
		if (!form.isValid()) {
			return true;
		}
		Map<String, String> values = new HashMap<String, String>();
		// Hidden fields are collected too, so the values hold type and fn beside the properties.
		for (Field field : form.getFieldList()) {
			values.put(field.getName(), field.getValue());
		}
		WizardData wizardData = new WizardData(def, probe, values, locale);
		PathUtils.getProbeConfigFolder().mkdirs();
		// An edited probe is saved over its own file; a new one's path is built from its type and
		// file name tokens.
		String fileName = probe != null ? PathUtils.getPath(PathUtils.getProbeConfigFolder().getPath(), probe.getFileName())
				: ProbeAdminUtil.getProbeFilePath(wizardData, def.getType(), def.getFileNameTokens());
		StringBuilder error = new StringBuilder();
		if (ProbeAdminUtil.saveProbeConfig(wizardData, fileName, error, def.getPropertyNames())) {
			setRedirect(Status2.class);
			return false;
		}
		// On failure the error text stays in msg for the template and the form shows again.
		msg = error.toString();
		return true;
	}
}
