package holder

typealias FontColorInfo = app.model.FontColorInfo
