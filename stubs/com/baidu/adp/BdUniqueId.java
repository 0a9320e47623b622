// Stand-in for the host's unique id: an identity token; one made for a model remembers its page's id.
package com.baidu.adp;

public class BdUniqueId {
    private final BdUniqueId mOwner;

    private BdUniqueId(BdUniqueId owner) {
        mOwner = owner;
    }

    public static BdUniqueId gen() {
        return new BdUniqueId(null);
    }

    /** A new id that also counts as one of owner's (see belongsTo). */
    public static BdUniqueId gen(BdUniqueId owner) {
        return new BdUniqueId(owner);
    }

    /** True when this is id itself or was made for it (directly or through its owners). */
    public boolean belongsTo(BdUniqueId id) {
        for (BdUniqueId u = this; u != null; u = u.mOwner) {
            if (u == id) {
                return true;
            }
        }
        return false;
    }
}
