/*
 * Holds one book's id, name, description, writer text and cover image string; it is filled through
 * setters and read by the list adapter.
 */
package com.example.booklassfreenovel.ui.home;

//首页列表中的一本书
public class Book {
    private String bookID;
    private String bookName;
    private String bookDesc;
    private String bookWriter;
    /**
     * MyAdapter reads this as Base64 image data; a null value, or one of ten characters or fewer,
     * hides the cover.
     */
    private String bookImage;

    public String getbookID() {
        return bookID;
    }

    public void setbookID(String bookID) {
        this.bookID = bookID;
    }

    public String getbookName() {
        return bookName;
    }

    public void setbookName(String bookName) {
        this.bookName = bookName;
    }

    public String getbookDesc() {
        return bookDesc;
    }

    public void setbookDesc(String bookDesc) {
        this.bookDesc = bookDesc;
    }

    public String getbookWriter() {
        return bookWriter;
    }

    public void setbookWriter(String bookWriter) {
        this.bookWriter = bookWriter;
    }

    public String getbookImage() {
        return bookImage;
    }

    public void setbookImage(String bookImage) {
        this.bookImage = bookImage;
    }
}
