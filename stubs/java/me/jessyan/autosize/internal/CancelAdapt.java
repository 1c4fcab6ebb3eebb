// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves here.
package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's CancelAdapt (not served by any registry here): the marker an
 * activity implements to keep the system density instead of the adapted one. This build does no
 * density adaptation, so every activity already keeps the system density.
 */
public interface CancelAdapt {
}
