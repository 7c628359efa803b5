/*
 * Plain record for one whitelist entry: a nullable Long id and a package name kept in the field
 * pkg_name, each with a getter and a setter.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

public class AppWhiteListModel {
    private Long id;
    private String pkg_name;

    public AppWhiteListModel() {

    }

    public AppWhiteListModel(Long id, String pkg_name) {
        this.id = id;
        this.pkg_name = pkg_name;
    }

    public Long getId() {
        return id;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

}
