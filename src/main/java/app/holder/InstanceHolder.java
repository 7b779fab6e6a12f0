/*
 * Holds one shared InstanceHolder, created eagerly when the class loads.
 */
package app.holder;

public final class InstanceHolder {
	public static final InstanceHolder instance = new InstanceHolder();
}
