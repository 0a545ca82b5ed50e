package com.google.android.gms.appindexing;

/**
 * Stand-in for Google App Indexing's Action (com.google.android.gms.appindexing): not served
 * here. What the user does with a Thing; two actions with the same type, object and status are
 * equal, so an action built again can end the one started earlier.
 */
public final class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String actionStatus;

    private Action(String type, Thing object, String actionStatus) {
        this.type = type;
        this.object = object;
        this.actionStatus = actionStatus;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Action)) {
            return false;
        }
        Action other = (Action) o;
        return Thing.equal(type, other.type) && Thing.equal(object, other.object)
                && Thing.equal(actionStatus, other.actionStatus);
    }

    @Override
    public int hashCode() {
        int result = type == null ? 0 : type.hashCode();
        result = 31 * result + (object == null ? 0 : object.hashCode());
        return 31 * result + (actionStatus == null ? 0 : actionStatus.hashCode());
    }

    public static final class Builder {
        private final String type;
        private Thing object;
        private String actionStatus;

        public Builder(String type) {
            this.type = type;
        }

        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(type, object, actionStatus);
        }
    }
}
