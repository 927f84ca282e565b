/*
 * Carries the paging data that comes with a list result: total rows, page size, current index,
 * start and end rows, and flags for next and previous pages. Each field is set on its own, and
 * nothing in the class derives one field from another. totalPages, hasNextPage and the row bounds
 * therefore match totalRows and pageRows only if whoever fills the object sets them to match.
 */
package com.calsalio.communitybase.bean;

public class PagerBean {

    private int totalRows;
    private int pageRows;
    private int pageIndex;
    /**
     * Every field starts at 0 or false. An unfilled pager therefore reports zero rows and pages
     * and both page flags false, and a caller can't tell this apart from a real empty result.
     */
    private boolean paged;
    private int defaultPageRows;
    private int totalPages;
    private int currPageRows;
    private int pageStartRow;
    private boolean hasNextPage;
    private boolean hasPrevPage;
    private int pageEndRow;

    public int getCurrPageRows() {
        return currPageRows;
    }

    public int getDefaultPageRows() {
        return defaultPageRows;
    }

    /**
     * The boolean getters here use the get prefix, unlike the is prefix used by the boolean
     * getters in CommunityMessageBean.
     */
    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public boolean getHasPrevPage() {
        return hasPrevPage;
    }

    public int getPageEndRow() {
        return pageEndRow;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageRows() {
        return pageRows;
    }

    public int getPageStartRow() {
        return pageStartRow;
    }

    public boolean getPaged() {
        return paged;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setCurrPageRows(int currPageRows) {
        this.currPageRows = currPageRows;
    }

    public void setDefaultPageRows(int defaultPageRows) {
        this.defaultPageRows = defaultPageRows;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    public void setHasPrevPage(boolean hasPrevPage) {
        this.hasPrevPage = hasPrevPage;
    }

    public void setPageEndRow(int pageEndRow) {
        this.pageEndRow = pageEndRow;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public void setPageStartRow(int pageStartRow) {
        this.pageStartRow = pageStartRow;
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    /**
     * Lists all eleven fields in declaration order for logging. It only reads values and changes
     * nothing.
     */
    @Override
    public String toString() {
        return "PagerBean{"
            + "totalRows="
            + totalRows
            + ", pageRows="
            + pageRows
            + ", pageIndex="
            + pageIndex
            + ", paged="
            + paged
            + ", defaultPageRows="
            + defaultPageRows
            + ", totalPages="
            + totalPages
            + ", currPageRows="
            + currPageRows
            + ", pageStartRow="
            + pageStartRow
            + ", hasNextPage="
            + hasNextPage
            + ", hasPrevPage="
            + hasPrevPage
            + ", pageEndRow="
            + pageEndRow
            + '}';
    }
}
