// Stand-in for Material's shadow view delegate: what the button hands its implementation.
package shadow;

public interface ShadowDelegate {
}
