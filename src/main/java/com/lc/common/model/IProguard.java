package com.lc.common.model;

/**
 * Marks the classes that are serialized by field and getter names (JSON bodies, stored entities):
 * their members must keep their names.
 */
public interface IProguard {
}
