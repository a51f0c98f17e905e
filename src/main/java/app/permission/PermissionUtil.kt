package app.permission

typealias PermissionUtil = permission.PermissionUtil
