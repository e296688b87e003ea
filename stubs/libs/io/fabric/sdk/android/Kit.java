// Stand-in for Fabric (not served by any registry): the base type of kits passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
