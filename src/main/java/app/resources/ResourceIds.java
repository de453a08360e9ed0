/*
 * Holds integer view id constants in a nested class; neither class can be instantiated.
 */
package app.resources;

/**
 * Resource id constants.
 */
@SuppressWarnings("unused")
public final class ResourceIds {
    private ResourceIds() {}

    public static final class ViewIds {
        public static final int view_tree_view_model_store_owner = 0x7f090749;

        private ViewIds() {}
    }
}
