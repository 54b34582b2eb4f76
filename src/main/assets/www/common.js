// Shared by the app's pages: the bridge is window.android (JavaScriptinterface).
function $(id) { return document.getElementById(id); }

// The school number and the bound user's number, from android.getlocalschoolno() and android.getstudentno(),
// into the page's #user line; its data-label names the number (学号 or 工号).
function showUser() {
	var user = $('user');
	if (!user) return;
	try { user.textContent = '学校编号：' + android.getlocalschoolno() + '　' + user.getAttribute('data-label') + '：' + android.getstudentno(); } catch (e) {}
}

// android.excel(value) returns nothing: the app fetches the score rows for this school and value and writes
// 成绩表.xls under its attupload folder, or shows the failure as a toast.
function exportExcel() {
	try {
		android.excel($('value').value);
		$('msg').textContent = '已提交导出，成功后成绩表.xls 保存在 attupload 文件夹';
	} catch (e) {
		$('msg').textContent = '导出失败';
	}
}

document.addEventListener('DOMContentLoaded', showUser);
