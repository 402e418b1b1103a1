package com.telmerex.storage.dao;

/**
 * The kind of item that ItemDAO.findByPrimaryKey looks up.
 */
public enum ItemTypeSelector {
    PAGE
}
