/*
 * Callback the bottom sheet invokes once a slot update succeeds.
 */
package galbeza.framework.activity.record_unavaliability;

interface OnSuccess {
    public void onSuccess();
}
