package unnamed;

import java.util.Collections;
import java.util.List;

public final class Empty {
    /** Listelenecek bir şey olmadığında verilen boş liste. */
    public static final List<Object> NONE = Collections.emptyList();

    private Empty() {
    }
}
