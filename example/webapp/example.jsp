<%@ page contentType="text/html; charset=UTF-8"
    import="com.meltatra.jato.example.*, com.meltatra.jato.util.HtmlUtil, com.meltatra.jato.view.ViewBeanBase, com.meltatra.jato.view.html.*" %>
<%@ taglib prefix="tree" uri="/jato/tree" %>
<%
    ExampleViewBean vb = (ExampleViewBean)request.getAttribute(ViewBeanBase.VIEW_BEAN_REQUEST_ATTRIBUTE_NAME);
    SelectableGroupImpl color = (SelectableGroupImpl)vb.getChild("color");
%>
<html>
<head><title>Example</title></head>
<body>
<pre><%= HtmlUtil.escape(vb.getRequestContext().getMessageBuffer().toString()) %></pre>
<p>Agree: <%= vb.getDisplayFieldStringValue("agree") %>, colour: <%= color.stringValue() %></p>
<ul>
<tree:useTreeView name="tree">
<%
    ExampleTreeView tree = (ExampleTreeView)vb.getChild("tree");
    for (int i = 0; i < tree.getNumNodes(); i++) {
        tree.setNodeIndex(i);
%>
  <li><tree:treeNodeHandle title="Toggle"> <%= tree.getTreeHandleChildValue() %> </tree:treeNodeHandle>
    is <%= tree.isNodeExpanded() ? "expanded" : "collapsed" %></li>
<%  } %>
</tree:useTreeView>
</ul>
<p>Toggles: <%= vb.getPageSessionAttribute("toggles") == null ? 0 : vb.getPageSessionAttribute("toggles") %></p>
<form method="post" action="<%= vb.getModuleURL() %>/<%= vb.getRequestInvocationName() %>">
  <label><input type="checkbox" name="<%= vb.getChild("agree").getQualifiedName() %>" value="Y"<%= vb.getDisplayFieldBooleanValue("agree") ? " checked" : "" %>> Agree</label>
  <select name="<%= color.getQualifiedName() %>">
<%  for (int i = 0; i < color.getNumOptions(); i++) {
        Option option = (Option)color.getOptions().get(i); %>
    <option value="<%= option.getValue() %>"<%= color.isSelected(option) ? " selected" : "" %>><%= option.getLabel() %></option>
<%  } %>
  </select>
  <input type="hidden" name="jato.pageSession" value="<%= vb.getPageSessionAttributeString(false) %>">
  <input type="submit" name="<%= vb.getChild("save").getQualifiedName() %>" value="Save">
</form>
</body>
</html>
