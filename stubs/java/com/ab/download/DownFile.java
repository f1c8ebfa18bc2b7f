// Stand-in for the AndBase library's DownFile: the app only names the type (D06_SettingActivity's unused list).
package com.ab.download;

public class DownFile {
}
