package com.calsalio.communitybase;

/**
 * Adds no members to AlbumApiModel; the album screens hand it to their presenters as the album model.
 */
public class CommunityModel extends AlbumApiModel {}
