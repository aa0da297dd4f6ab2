// Stand-in for maps-utils' Cluster: a group of items shown as one marker. The stand-in renderer
// draws every item on its own, so no cluster is ever made.
package com.google.maps.android.clustering;

public interface Cluster<T extends ClusterItem> {
}
