package com.calsalio.sleep.dolphin.model;

import java.io.Serializable;

/**
 * Paging data of a list answer: the page index, the page and row counts and whether more pages
 * follow.
 */
public class PagerModel implements Serializable {
    private int totalRows;
    private int pageRows;
    private int pageIndex;
    private int totalPages;
    private boolean paged;
    private boolean hasPrevPage;
    private boolean hasNextPage;

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        this.totalRows = totalRows;
    }

    public int getPageRows() {
        return pageRows;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public boolean isPaged() {
        return paged;
    }

    public void setPaged(boolean paged) {
        this.paged = paged;
    }

    public boolean isHasPrevPage() {
        return hasPrevPage;
    }

    public void setHasPrevPage(boolean hasPrevPage) {
        this.hasPrevPage = hasPrevPage;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    @Override
    public String toString() {
        return "PagerModel{pageIndex=" + pageIndex + ", totalPages=" + totalPages + ", totalRows=" + totalRows
                + ", hasNextPage=" + hasNextPage + "}";
    }
}
