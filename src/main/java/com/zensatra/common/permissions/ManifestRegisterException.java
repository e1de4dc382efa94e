/*
 * Unchecked exception saying permissions are missing from the manifest, with any non-null detail
 * placed before that text.
 */
package com.zensatra.common.permissions;

final class ManifestRegisterException extends RuntimeException {
    ManifestRegisterException(String detailMessage) {
        super(detailMessage == null ? "No permissions are registered in the manifest file" : detailMessage + ": " + "Permissions are not registered in the manifest file");
    }
}
