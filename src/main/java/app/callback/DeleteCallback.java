/*
 * One-method callback that asks a list's owner to refill its content.
 */
package app.callback;

/**
 * A list that loads its content again.
 */
public interface DeleteCallback {
    void reload();
}
