package g

typealias e_2 = alert.DialogParams
