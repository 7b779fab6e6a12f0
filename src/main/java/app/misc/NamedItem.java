/*
 * Contract for items exposing a name and a description.
 */
package app.misc;

public interface NamedItem {

	public String getDescription();

	public String getName();
}
