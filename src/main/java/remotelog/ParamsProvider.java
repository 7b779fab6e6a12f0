/*
 * Supplies the base parameter map that remote log events start from.
 */
package remotelog;

import java.util.Map;

public interface ParamsProvider {
    Map<String, String> toParams();
}
