package io.lanrara.admin.revision.data;

/**
 * Property names of {@link RevisionDTO} for the revision-history columns (metamodel style). Each
 * constant names the RevisionDTO property the column shows: the revision id, the section it was
 * saved in, the admin who saved it and when.
 */
public final class RevisionDTO_ {
    public static final String REVISION_NUMBER = "id";
    public static final String EVENT_TYPE = "sectionType";
    public static final String REVISED_BY = "user";
    public static final String REVISED_AT = "createdAt";

    private RevisionDTO_() {
    }
}
