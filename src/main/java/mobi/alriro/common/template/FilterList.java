/*
 * Provides the fixed, ordered catalog of GPU filters as a process-wide singleton. The constructor
 * fills a single list, and the order of the createFilter calls decides each filter's position,
 * which both getRes and indexOf use. NOFILTER sits at index 0. releaseFilters calls release on
 * every entry, and the list itself stays in place afterwards.
 */
package mobi.alriro.common.template;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.imageres.BaseRes;
import mobi.alriro.lib.imageres.provider.ItemSource;
import mobi.alriro.newsticker.instafilter.res.FilterResource;
import mobi.alriro.newsticker.instafilter.lib.filter.gpu.GPUFilterType;

public class FilterList implements ItemSource {

    /**
     * Built by the first getInstance call; later calls return it and ignore their context.
     */
    private static FilterList instance = null;

    /**
     * The context given to the first getInstance call, handed to each FilterResource as it is
     * created.
     */
    private Context context;

    private List<FilterResource> filters = new ArrayList<FilterResource>();

    public static FilterList getInstance(Context context) {
        if (instance == null) {
            instance = new FilterList(context);
        }
        return instance;
    }

    private FilterList(Context context) {
        this.context = context;
        // Must stay first: indexOf falls back to 0, so an unknown type maps to this no-filter
        // entry.
        filters.add(createFilter("f0", GPUFilterType.NOFILTER,"-"));

        filters.add(createFilter("f32", GPUFilterType.N1,"N1"));
        filters.add(createFilter("f33", GPUFilterType.N2,"N2"));
        filters.add(createFilter("f34", GPUFilterType.N3,"N3"));
        filters.add(createFilter("f35", GPUFilterType.N4,"N4"));
        filters.add(createFilter("f36", GPUFilterType.N5,"N5"));
        filters.add(createFilter("f37", GPUFilterType.N6,"N6"));

        // Positions follow insertion order: after f0 and N1 to N6, L1 lands at index 7.
        filters.add(createFilter("f19", GPUFilterType.L1,"L1"));
        filters.add(createFilter("f21", GPUFilterType.L2,"L2"));
        filters.add(createFilter("f23", GPUFilterType.L3,"L3"));
        filters.add(createFilter("f24", GPUFilterType.L4,"L4"));
        filters.add(createFilter("f25", GPUFilterType.L5,"L5"));

        filters.add(createFilter("S1",GPUFilterType.S1,"S1"));
        filters.add(createFilter("S2",GPUFilterType.S2,"S2"));
        filters.add(createFilter("S3",GPUFilterType.S3,"S3"));
        filters.add(createFilter("S4",GPUFilterType.S4,"S4"));
        filters.add(createFilter("S5",GPUFilterType.S5,"S5"));
        filters.add(createFilter("S6",GPUFilterType.S6,"S6"));
        // There is no A7 entry, so A8 follows A6 directly and the list ends at 35 entries.
        filters.add(createFilter("f1",GPUFilterType.A1,"A1"));
        filters.add(createFilter("f2",GPUFilterType.A2,"A2"));
        filters.add(createFilter("f3",GPUFilterType.A3,"A3"));
        filters.add(createFilter("f4",GPUFilterType.A4,"A4"));
        filters.add(createFilter("f5",GPUFilterType.A5,"A5"));
        filters.add(createFilter("f6",GPUFilterType.A6,"A6"));
        filters.add(createFilter("f8",GPUFilterType.A8,"A8"));
        filters.add(createFilter("f9",GPUFilterType.A9,"A9"));
        filters.add(createFilter("f10",GPUFilterType.A10,"A10"));
        filters.add(createFilter("f11",GPUFilterType.A11,"A11"));
        filters.add(createFilter("f12",GPUFilterType.A12,"A12"));
        filters.add(createFilter("f13",GPUFilterType.A13,"A13"));
        filters.add(createFilter("f14",GPUFilterType.A14,"A14"));
        filters.add(createFilter("f15",GPUFilterType.A15,"A15"));
        filters.add(createFilter("f16",GPUFilterType.A16,"A16"));
        filters.add(createFilter("f17",GPUFilterType.A17,"A17"));
        filters.add(createFilter("f18",GPUFilterType.A18,"A18"));


    }

    /**
     * Each filter gets a FILTERED icon source, an asynchronous icon, color -1, and the shown name
     * as its text. The name argument is its identifier, kept separate from the shown name.
     */
    protected FilterResource createFilter(String name, GPUFilterType t,String shownName) {
        FilterResource res = new FilterResource();
        res.setContext(context);
        res.setName(name);
        res.setIconType(BaseRes.ImageSource.FILTERED);
        res.setFilterType(t);
        res.setAsyncIcon(true);
        res.setColor(-1);
        res.setShowText(shownName);
        return res;
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public BaseRes getRes(int position) {
        return filters.get(position);
    }

    /**
     * A linear scan that returns the first match. A type not in the list yields 0, the same as
     * NOFILTER; for example, indexOf(GPUFilterType.S1) gives 12.
     */
    public int indexOf(GPUFilterType type) {
        for(int i=0; i< filters.size(); i++) {
            if(filters.get(i).getFilterType() == type) {
                return i;
            }
        }
        return 0;
    }

    public void releaseFilters() {
        if (filters != null) {
            for (FilterResource filter : filters) {
                filter.release();
            }
        }
    }
}
