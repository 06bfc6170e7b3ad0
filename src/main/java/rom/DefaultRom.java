/*
 * Fallback Rom built when no detector matches; it names no store package.
 */
package rom;

/**
 * 默认ROM,不包含市场信息
 */
public class DefaultRom extends GoogleRom {

    @Override
    protected String getStorePackage() {
        return null;
    }
}
