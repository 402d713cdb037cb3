package com.dalrerio.allapps.model;

/**
 * An app entry that frequency models are compared against.
 */
public class AppModel {
}
