/*
 * Abstract base with no members; it supplies only a type.
 */
package app.camera;

public abstract class ProcessorBase {

}
