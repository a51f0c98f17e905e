package app.handler

/** 웹 페이지 브리지(WebAppInterface.activityRef)가 붙는 화면. */
interface ActivityHost
