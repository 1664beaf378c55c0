/*
 * Stand-in for the Rong IM service's conversation model, not the real library: only the
 * conversation types. A chat page's URI names its type in lower case as the last path segment.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE,
        GROUP
    }
}
