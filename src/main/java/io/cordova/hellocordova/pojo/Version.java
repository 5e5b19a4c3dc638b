/*
 * Holds app update details behind getters only. Having no setters, each field keeps its default
 * unless something writes it by reflection, as a JSON mapper does.
 */
package io.cordova.hellocordova.pojo;

/**
 * App版本信息
 */
public class Version {
	private String update = "";// Yes,No
	private String new_version = "";// 新版本号
	private String update_log = "";// 更新日志
	private String apk_file_url = "";// 更新包下载链接
	private String target_size = "";// 大小
	private String new_md5 = "";// md5值
	/**
	 * Defaults to 10000 rather than zero. The string fields default to empty, not null, so an
	 * unfilled object still gives safe strings.
	 */
	private int new_version_code = 10000;
	private String mandatory = "";// 是否强制更新

	
	public String getUpdate() {
		return update;
	}
	public String getNew_version() {
		return new_version;
	}
	public int getNew_version_code() {
		return new_version_code;
	}
	public String getUpdate_log() {
		return update_log;
	}
	public String getApk_file_url() {
		return apk_file_url;
	}
	public String getTarget_size() {
		return target_size;
	}
	public String getNew_md5() {
		return new_md5;
	}
	public String getMandatory() {
		return mandatory;
	}
	
}
