/*
 * An interface that declares no methods, so any class may implement it.
 */
package p;

public interface g {
}
