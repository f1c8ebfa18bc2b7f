/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.ellaza.mapdal;

/**
 * 初始化失败时抛出.
 */
public class InitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}
}
