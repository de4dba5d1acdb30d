/*
 * The four kinds of camera use case, as enum constants.
 */
package usecases;

public enum UseCaseType { PREVIEW, VIDEO_CAPTURE, IMAGE_ANALYSIS, IMAGE_CAPTURE }
