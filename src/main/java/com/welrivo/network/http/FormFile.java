/*
 * One file part for an upload form: the field key, the file name, the data stream and an optional
 * MIME type. The path constructors open the file straight away. toString returns a "key--name" or
 * "key--path" description built at construction.
 */
package com.welrivo.network.http;

import com.welrivo.util.FileUtil;
import com.welrivo.util.LogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FormFile {

	/** 上传文件的数据 */
	private InputStream data;
	/** 文件上传字段名称 */
	private String key;
	/** 文件名称 */
	private String fileName;
	/** content type */
	private String mimeType;

	private String description;

	public FormFile(String key, String fileName, InputStream data) {
		this.key = key;
		this.fileName = fileName;
		this.data = data;
		// String.valueOf turns a null key into the text "null" instead of failing.
		this.description = new StringBuilder(String.valueOf(key)).append("--")
				.append(fileName).toString();
	}

	public FormFile(String key, String filePath) {
		this.key = key;
		this.fileName = FileUtil.getFileName(filePath);
		this.description = new StringBuilder(String.valueOf(key)).append("--")
				.append(filePath).toString();
		try {
			// The stream opens here. If the file is missing, the error is logged and data stays
			// null, so getData returns null.
			this.data = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			LogUtil.error(getClass(), "FormFile", e);
		}
	}

	public FormFile(String key, String fileName, InputStream data,
			String mimeType) {
		this(key, fileName, data);
		// Without this constructor, mimeType stays null.
		this.mimeType = mimeType;
	}

	public FormFile(String key, String filePath, String mimeType) {
		this(key, filePath);
		this.mimeType = mimeType;
	}

	public String getKey() {
		return key;
	}

	public String getFileName() {
		return fileName;
	}

	public InputStream getData() {
		return data;
	}

	public String getMimeType() {
		return mimeType;
	}

	@Override
	public String toString() {
		return description;
	}

}
