package holder

typealias FontColorInfo = app.model.ValueHolder
