package J

typealias h = dialog.DialogBuilder
