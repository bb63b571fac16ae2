/*
 * Carries the release details used for an app update check: version code and name, download
 * address, notes, minimum supported code and an update flag. parse fills it from a fastjson
 * object, and the class implements Serializable.
 */
package com.prilavia.w.sassandroid.mode;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class PAppVersion implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer id;// id
    private String versionName;
    private Integer versionCode;

    private String versionAddress;//下载地址
    private String versionUpdateDescription;//更新说明

    private Integer minVersionCode;//最小支持版本
	
	private boolean update;
	
	public void setUpdate(boolean update) {
		this.update = update;
	}
	public boolean isUpdate() {
		return update;
	}

	public void setMinVersionCode(Integer minVersionCode) {
		this.minVersionCode = minVersionCode;
	}
	public Integer getMinVersionCode() {
		return minVersionCode;
	}
	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}
	/**
	 * @return the versionCode
	 */
	public Integer getVersionCode() {
		return versionCode;
	}
	/**
	 * @param versionCode the versionCode to set
	 */
	public void setVersionCode(Integer versionCode) {
		this.versionCode = versionCode;
	}
	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return versionName;
	}
	/**
	 * @param versionName the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}


	public String getVersionAddress() {
		return versionAddress;
	}
	public void setVersionAddress(String versionAddress) {
		this.versionAddress = versionAddress;
	}
	public String getVersionUpdateDescription() {
		return versionUpdateDescription;
	}
	public void setVersionUpdateDescription(String versionUpdateDescription) {
		this.versionUpdateDescription = versionUpdateDescription;
	}
	
	/**
	 * Server key names differ from the fields: buildCode is the version code and code is the
	 * version name. getInteger leaves a field null when its key is missing. Any exception is
	 * printed and swallowed, so fields set before it keep their new values.
	 */
	public void parse(JSONObject object){
		try {
			setId(object.getInteger("id"));
			setVersionCode(object.getInteger("buildCode"));
			setVersionName(object.getString("code"));
			setVersionAddress(object.getString("apkUrl"));
			setVersionUpdateDescription(object.getString("document"));
			
			// Only the number 1 turns the flag on; 0, any other value or a missing key gives
			// false.
			if (1 == object.getIntValue("isUpdate")) {
				update = true;
			}else {
				update = false;
			}
			
			String minVersion = object.getString("minVersion");
			// A missing or empty minVersion leaves minVersionCode unchanged. Text that is not an
			// integer, such as "v2", sets it to null, while "12" gives 12.
			if (minVersion != null && !"".equals(minVersion)) {
				try {
					setMinVersionCode(Integer.parseInt(minVersion));
				} catch (Exception e) {
					e.printStackTrace();
					setMinVersionCode(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
}
