dialog 熊王|大圣饶命，俺再也不敢了！
ifunlocked open
offer 0
ifunlocked open
dialog 旁白|后续剧情尚未开启。
goto end
:open
dialog 旁白|全部剧情已开启，大圣的征途仍在继续……
:end
