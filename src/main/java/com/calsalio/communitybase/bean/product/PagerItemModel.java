/*
 * Describes one page of a paged result: total rows and pages, page size, current index, the start
 * and end rows, and prev/next flags. Every field is set independently from outside; none is
 * derived from another. For example, changing totalRows or pageRows does not update totalPages,
 * and changing pageIndex does not update hasPrevPage or hasNextPage. Callers must set all related
 * fields together to keep them in agreement.
 */
package com.calsalio.communitybase.bean.product;

import java.io.Serializable;

public class PagerItemModel implements Serializable {

    private int totalRows;
    private int pageRows;
    /**
     * Nothing here fixes whether pageIndex counts from 0 or from 1, or how pageStartRow and
     * pageEndRow relate to it. Readers must follow the convention of whoever filled the object.
     */
    private int pageIndex;
    private boolean paged;
    private int currPageRows;
    private boolean hasPrevPage;
    private int defaultPageRows;
    private int pageStartRow;
    /**
     * The boolean accessors are named isHasNextPage and isHasPrevPage. JavaBeans introspection
     * therefore reports the properties as hasNextPage and hasPrevPage, which match the field
     * names.
     */
    private boolean hasNextPage;
    private int pageEndRow;
    private int totalPages;

    public int getCurrPageRows() {
        return currPageRows;
    }

    public int getDefaultPageRows() {
        return defaultPageRows;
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

    public int getTotalPages() {
        return totalPages;
    }

    public int getTotalRows() {
        return totalRows;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public boolean isHasPrevPage() {
        return hasPrevPage;
    }

    public boolean isPaged() {
        return paged;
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

    @Override
    public String toString() {
        // Every field prints bare because none of them is a String. A default-constructed object
        // shows zeros and false throughout, for example totalRows=0, paged=false.
        return "PagerItemModel{" +
                "totalRows=" + totalRows +
                ", pageRows=" + pageRows +
                ", pageIndex=" + pageIndex +
                ", paged=" + paged +
                ", currPageRows=" + currPageRows +
                ", hasPrevPage=" + hasPrevPage +
                ", defaultPageRows=" + defaultPageRows +
                ", pageStartRow=" + pageStartRow +
                ", hasNextPage=" + hasNextPage +
                ", pageEndRow=" + pageEndRow +
                ", totalPages=" + totalPages +
                '}';
    }
}
