package dialogconfig

typealias DialogParams = alert.DialogParams
