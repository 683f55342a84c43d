/*
 * Describes one application of a bundle: its identity, schedule, icon, asset package location and
 * nested configuration. Only the id, name and update time can be set here; the other fields have
 * getters alone.
 */
package me.welretor.api.model;

import java.io.Serializable;
import java.util.Date;

/**
 * An application (event) of a bundle, with its configuration once downloaded. It is stored with
 * Java serialization, so its whole graph is Serializable.
 */
public class Admin implements Serializable {
	/**
	 * A fixed version id keeps previously stored instances readable by Java serialization as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private Date updated;
	private Date startDate;
	private Date endDate;
	private String icon;
	private String assetPackageUrl;
	private Configuration configuration;

	public Admin() {}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getIcon() {
		return icon;
	}

	public String getAssetPackageUrl() {
		return assetPackageUrl;
	}

	public Configuration getConfiguration() {
		return configuration;
	}
}
