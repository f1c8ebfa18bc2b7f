package com.ellaza.mapdal;

/**
 * A container of navi data information.
 */
public class NaviDataEntity {

	/**
	 * Name of the region including num, such as "安徽3".
	 */
	public final String name;
	
	/**
	 * Identifier of the data.
	 */
	public final String dataId;
	
	/**
	 * There is update or not.
	 */
	public final boolean hasUpdate;
	
	/**
	 * It is purchased or not.
	 */
	public final boolean hasVipRight;
	
	/**
	 * True for downloaded and false for not downloaded yet.
	 */
	public final boolean hasLocalData;
	
	/**
	 * Version of the data.
	 */
	public final int version;
	
	/**
	 * Description of the version.
	 */
	public final String description;
	
	/**
	 * ReleaseNotes of the version.
	 */
	public final String releaseNotes;
	
	/**
	 * Release date of the version.
	 */
	public final String releaseDate;
	
	/**
	 * Original size of new data when there is update.
	 */
	public final int size;

	/**
	 * Latest version of the data. Present only when there is update.
	 */
	public final int newVersion;
	
	/**
	 * Description of the latest version. Present only when there is update.
	 */
	public final String newDescription;
	
	/**
	 * ReleaseNotes of the latest version. Present only when there is update.
	 */
	public final String newReleaseNotes;
	
	/**
	 * Release date of the latest data. Present only when there is update.
	 */
	public final String newReleaseDate;

	/**
	 * Download size of new data when there is update.
	 */
	public final int downloadSize;
	
	/**
	 * A container of navi data downloading information.
	 */
	public final NaviDataDownload[] downloads;

	/**
	 * Private and never called from the Java shown, so instances come only from the native getters
	 * in NaviDataManager; the argument order must match the signature that native code looks up.
	 */
	private NaviDataEntity(String name, String dataId, boolean hasUpdate,
			boolean hasVipRight, boolean hasLocalData, int version,
			String description, String releaseNotes, String releaseDate,
			int size, int newVersion, String newDescription,
			String newReleaseNotes, String newReleaseDate, int downloadSize,
			NaviDataDownload[] downloads) {
		this.name = name;
		this.dataId = dataId;
		this.hasUpdate = hasUpdate;
		this.hasVipRight = hasVipRight;
		this.hasLocalData = hasLocalData;
		this.version = version;
		this.description = description;
		this.releaseNotes = releaseNotes;
		this.releaseDate = releaseDate;
		this.size = size;
		this.newVersion = newVersion;
		this.newDescription = newDescription;
		this.newReleaseNotes = newReleaseNotes;
		this.newReleaseDate = newReleaseDate;
		this.downloadSize = downloadSize;
		// The array is stored as given, so a caller that changes its elements changes this entity
		// as well.
		this.downloads = downloads;
	}

	/**
	 * Omits downloadSize and downloads, so two entities that differ only in download details print
	 * the same.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NaviDataEntity [name=");
		builder.append(name);
		builder.append(", dataId=");
		builder.append(dataId);
		builder.append(", hasUpdate=");
		builder.append(hasUpdate);
		builder.append(", hasVipRight=");
		builder.append(hasVipRight);
		builder.append(", hasLocalData=");
		builder.append(hasLocalData);
		builder.append(", version=");
		builder.append(version);
		builder.append(", description=");
		builder.append(description);
		builder.append(", releaseNotes=");
		builder.append(releaseNotes);
		builder.append(", releaseDate=");
		builder.append(releaseDate);
		builder.append(", size=");
		builder.append(size);
		builder.append(", newVersion=");
		builder.append(newVersion);
		builder.append(", newDescription=");
		builder.append(newDescription);
		builder.append(", newReleaseNotes=");
		builder.append(newReleaseNotes);
		builder.append(", newReleaseDate=");
		builder.append(newReleaseDate);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * A container of navi data downloading information.
	 */
	public static class NaviDataDownload {
		/** 下载URL */
		public final String url;

		/** 临时目录 */
		public final String tempPath;

		/** 原始文件大小 */
		public final int size;

		/**
		 * Private like the outer constructor, so download records are built only by native code
		 * together with their entity.
		 */
		private NaviDataDownload(String url, String tempPath, int size) {
			this.url = url;
			this.tempPath = tempPath;
			this.size = size;
		}
		
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("NaviDataDownload [url=");
			builder.append(url);
			builder.append(", tempPath=");
			builder.append(tempPath);
			builder.append(", size=");
			builder.append(size);
			builder.append("]");
			return builder.toString();
		}
	}
}
