package com.example.cameralibrary;

/**
 * The picker of the forward flow (ReleaseCircleByOneKeyActivity): the same picking, with the
 * photos already chosen ticked and the room the refined photos leave as max_image.
 */
public class PhotoPickForForwardActivity extends PhotoPickActivity {
}
