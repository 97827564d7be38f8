// Stand-in for the FastScroll library's FastScroller (not served here): only the interface by
// which an adapter names the section of a row.
package com.l4digital.fastscroll;

public class FastScroller {

    public interface SectionIndexer {
        String getSectionText(int position);
    }
}
