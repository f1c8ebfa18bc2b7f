// Stand-in for the AndBase library's DownFileDao: the app only names the type (D06_SettingActivity's unused field).
package com.ab.download;

public class DownFileDao {
}
