/*
 * Abstract type joining BaseComponent and Component; it adds no members.
 */
package app.core;

import app.common.BaseComponent;
import app.common.Component;

public abstract class BaseSession extends BaseComponent implements Component {

}
