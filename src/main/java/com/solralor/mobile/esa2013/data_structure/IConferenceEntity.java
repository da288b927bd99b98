/*
 * Marker interface that declares no members, so implementing it adds no methods.
 */
package com.solralor.mobile.esa2013.data_structure;

public interface IConferenceEntity {}
